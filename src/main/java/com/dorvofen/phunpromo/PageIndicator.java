package com.dorvofen.phunpromo;

import android.support.v4.view.ViewPager;

/**
 * The indicator registers itself as the pager's page change listener. Anything else that needs
 * page events must go through setOnPageChangeListener.
 */
interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
    * Bind the indicator to a ViewPager.
    * @param view the ViewPager
    */
    public void setViewPager(ViewPager view);
    /**
     * Bind the indicator to a ViewPager and set the current item.
     * @param view the ViewPager
     * @param initialPosition the initial position in the viewpager
     */
    public void setViewPager(ViewPager view, int initialPosition);
    /**
     * Set the current page of both the ViewPager and indicator.
     * @param item the current ViewPager item
     */
    public void setCurrentItem(int item);
    /**
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
