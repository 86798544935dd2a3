package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dorvofen.funimation.android.R;
import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab strip above a ViewPager, with one toggle button and one page per tab, kept in the order they
 * are added. Subclasses supply each page through createViewForTab, and it must be a View because
 * the adapter casts every page to View when adding it to the pager.
 */
public abstract class AbsTabbedView<T> extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "AbsTabbedView";

    /**
     * Bundle keys for the wrapped parent state and the selected position. Save and restore must
     * use the same keys.
     */
    private static final String STATE_INSTANCE = "instanceState";

    private static final String STATE_SELECTED_TAB = "selectedTab";

    /** Hash of tabtext:tabbutton for all buttons used in this view. */
    private HashMap<String, ToggleButton> mTabs = new HashMap<String, ToggleButton>();

    /** Linear Layout. */
    private LinearLayout mTabLinearLayout;

    /** Pager */
    private UninterceptableViewPager mPager;

    /** PageAdapter */
    private AbsTabbedViewPagerAdapter<T> mPagerAdapter;

    /** ArrayList of Groups. */
    private ArrayList<TabInfo> mGroups = new ArrayList<TabInfo>();

    /** Selected Tab. */
    protected int mSelectedTab = 0;

    /** Listener. */
    private TabbedViewTabChangedListener mListener;

    /**
     * Links a tab title to its page. Entries in mGroups follow the order tabs were added, so list
     * index equals pager page index.
     */
    public class TabInfo {

        /** String.  */
        String name = "";

        /** Group. */
        T view;

        /** Position of the tab. */
        int position = 0;

    }

    public AbsTabbedView(Context context) {
        super(context);
        setup();
    }

    /**
     * Views built from XML get their tab strip and pager from setup when setLayoutParams is first
     * called, not here.
     */
    public AbsTabbedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Log.d(TAG, "onSaveInstanceState");
        Bundle bundle = new Bundle();
        // The parent state is nested inside the bundle so super gets back exactly what it saved.
        bundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(STATE_SELECTED_TAB, mSelectedTab);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.d(TAG, "onRestoreInstanceState");

        // A state not saved by this class goes to super unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mSelectedTab = bundle.getInt(STATE_SELECTED_TAB);
            super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE));
            // Moving the pager fires onPageSelected when the page differs, which refreshes the
            // checked buttons.
            mPager.setCurrentItem(mSelectedTab);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#setLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only the first call builds the tab strip and pager; later calls (such as the parent's
        // addView) keep them and their tabs.
        if (mPager == null) {
            setup();
        }
    }

    /**
     * Sets up the View based on a defined layout.
     */
    private void setup() {
        // Set up vertical linear layout
        setOrientation(LinearLayout.VERTICAL);

        // Set up the tab layout 1px to give a border.
        mTabLinearLayout = new LinearLayout(getContext());
        mTabLinearLayout.setPadding(1, 1, 1, 1);

        // Tab Height of 35dp
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getDPAsPx(35.0f));

        // Set up the pager
        mPager = new UninterceptableViewPager(getContext());
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 1dp gap between the tab strip and the pager.
        pagerParams.topMargin = (int) getDPAsPx(1.0f);

        // Create the adapter
        mPagerAdapter = new AbsTabbedViewPagerAdapter<T>();
        mPager.setAdapter(mPagerAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int newPage) {
                // Swipes keep mSelectedTab and the checked buttons in step with the page, and
                // notify the listener.
                mSelectedTab = newPage;
                setSelectedTab(mSelectedTab);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to do
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing to do
            }
        });

        // Add them to the view
        addView(mTabLinearLayout, params);
        // The strip is added first so it sits above the pager in this vertical layout.
        addView(mPager, pagerParams);
    }

    /**
     * Add a tab.
     *
     * @param tabTitle
     *            String
     */
    public void addTab(String tabTitle) {
        // create a tab button
        ToggleButton togButton = new ToggleButton(getContext());
        // Set the background drawable to be a state list drawable
        togButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.tabbedlistview_tabs));
        togButton.setTextColor(getContext().getResources().getColorStateList(R.color.tab_text_color));
        // Set up some default properties
        togButton.setTextOff(tabTitle);
        togButton.setTextOn(tabTitle);
        togButton.setText(tabTitle);
        // 18sp
        togButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        // Bold
        togButton.setTypeface(null, Typeface.BOLD);
        // Set the id equal to the number of tabs (position in count);
        togButton.setId(mTabs.size());
        // Ids are not renumbered when a tab is removed, so onClick takes the page from the
        // button's index in the strip, not from its id.
        if (mTabs.size() == 0) {
            // Set the first tab as the selected tab if it is the first one added.
            togButton.setChecked(true);
        }

        // set the OnClick listener
        togButton.setOnClickListener(this);

        // Add a Layout Param
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 on each button spreads the strip's spare width evenly among them.
        tabParams.weight = 1.0f;

        if (mTabs.size() > 0) {
            // Every tab but the first gets a 1dp left gap from its neighbour.
            tabParams.leftMargin = (int) getDPAsPx(1.0f);
        }

        // Add the new tab to the hashmap, and add it to the view
        mTabs.put(tabTitle, togButton);
        // mTabs is keyed by exact title. Adding a title twice replaces the map entry, while both
        // buttons stay in the strip and two pages exist.
        mTabLinearLayout.addView(togButton, tabParams);

        // Set up the correspond page
        T view = createViewForTab();
        TabInfo tab = new TabInfo();
        tab.view = view;
        tab.name = tabTitle;
        tab.position = mTabs.size();
        // mGroups and the adapter items grow together, keeping list index equal to page index.
        mGroups.add(tab);

        // Add the view to the pageadapter
        mPagerAdapter.addPageViewGroup(view);
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Remove a tab for the view.
     *
     * @param tabName
     *            String
     */
    public void removeTab(String tabName) {
        // Unknown names are ignored. The button is found by exact title, while the page is found
        // ignoring case.
        if (mTabs.containsKey(tabName)) {
            // Remove the Tab View
            ToggleButton removedTabToggleButton = mTabs.remove(tabName);
            mTabLinearLayout.removeView(removedTabToggleButton);

            // Remove the inner View
            TabInfo tab = getTabInfoForTab(tabName);
            if (tab != null) {
                // Removing a page shifts every later page down one index.
                mPagerAdapter.removePageViewGroup(tab.view);
                mGroups.remove(tab);
            }

            // update the adapter
            mPagerAdapter.notifyDataSetChanged();

            // Re-draw the view to fix margins
            mTabLinearLayout.requestLayout();
        }
    }

    /**
     * Remove all tabs for the view.
     */
    public void removeAllTabs() {
        // Adapter items, the tab map, the page list and the buttons are cleared together so their
        // indices stay aligned.
        mPagerAdapter.clear();
        mTabs.clear();
        mGroups.clear();
        mTabLinearLayout.removeAllViews();
        mPagerAdapter.notifyDataSetChanged();

        // Re-draw the view to fix margins
        mTabLinearLayout.requestLayout(); 
    }

    /**
     * Get the viewGroup for the tab at position tab.
     *
     * @param tab
     *            int
     * @return ViewGroup
     */
    public T getViewForTab(int tab) {
        // Throws IndexOutOfBoundsException for a position outside 0 to tab count minus 1.
        return mGroups.get(tab).view;
    }

    /**
     * Retrieves info for the given tab name.
     */
    private TabInfo getTabInfoForTab(String tabName) {
        TabInfo result = null;

        // Matches ignoring case and returns the first hit, or null when no tab matches.
        for (TabInfo t : mGroups) {
            if (t.name.equalsIgnoreCase(tabName)) {
                result = t;
                break;
            }
        }

        return result;
    }

    /**
     * Get the viewGroup for the tab called tabName.
     *
     * @param tabName
     *            String
     * @return ViewGroup
     */
    public T getViewForTab(String tabName) {
        T result = null;
        TabInfo tab = getTabInfoForTab(tabName);
        if (tab != null) {
            result = tab.view;
        }
        return result;
    }

    /**
     * Get the name for the tab at position tab.
     *
     * @param tab
     *            int
     * @return String
     */
    public String getNameForTab(int tab) {
        return mGroups.get(tab).name;
    }

    /**
     * Does a GroupView exist within this view for tab?
     *
     * @param tabName
     *            String
     * @return true or false
     */
    public boolean hasViewForTab(String tabName) {
        // Also false when a tab exists but its page is null.
        return getViewForTab(tabName) != null;
    }

    /**
     * Get the selected tab Position.
     *
     * @return int
     */
    public int getSelectedTabPosition() {
        return mSelectedTab;
    }

    /**
     * Set the tab selected at position.
     *
     * @param position
     *            integer
     */
    public void setSelectedTab(int position) {
        // Button index in the strip equals tab position, so an out-of-range position leaves every
        // button unchecked. Each child is cast to ToggleButton because only tab buttons are added
        // to the strip.
        for (int i = 0; i < mTabLinearLayout.getChildCount(); i++) {
            ToggleButton tb = (ToggleButton) mTabLinearLayout.getChildAt(i);
            tb.setChecked(i == position);
        }

        if (mListener != null) {
            // The listener is told even when the position did not change.
            mListener.onTabChanged(position);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked button's index in the strip is its page index.
        int position = mTabLinearLayout.indexOfChild(v);
        mPager.setCurrentItem(position);
        setSelectedTab(position);
    }

    /**
     * Adapter to display pages.
     */
    public class AbsTabbedViewPagerAdapter<V> extends PagerAdapter {

        /** Items. */
        private ArrayList<V> mItems = new ArrayList<V>();

        /**
         * Pages leave the pager but stay in mItems, so the same view is added again when the page
         * comes back.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        public void clear() {
            mItems.clear();
        }

        @Override
        public void finishUpdate(View view) {
        }

        /**
         * add an item to the list of page views.
         *
         * @param v
         *            viewGroup
         */
        public void addPageViewGroup(V v) {
            mItems.add(v);
        }

        /**
         * Remove an item from the list of page views.
         *
         * @param v
         *            viewGroup
         */
        public void removePageViewGroup(V v) {
            mItems.remove(v);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        /** A removed page leaves the pager, and the pages after it move down. */
        @Override
        public int getItemPosition(Object object) {
            int position = mItems.indexOf(object);
            return position < 0 ? POSITION_NONE : position;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            ((ViewPager) collection).addView((View) mItems.get(position), 0);
            return mItems.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, since each page object is its own view.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved; the enclosing view restores the selected page.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Set the class to listen for tab changes, or set to null to unregister listener.
     * listens for changes in tabs.
     *
     * @param listener
     *            TabChangedListener - null to remove listener.
     */
    public void setListener(TabbedViewTabChangedListener listener) {
        mListener = listener;
    }

    /**
     * listens for changes in tabs.
     */
    public static interface TabbedViewTabChangedListener {
        /**
         * When the tabchanges this method is called.
         *
         * @param position
         *            The position of the tab to change the page to
         */
        public void onTabChanged(int position);
    }

    /**
     * Return a new view to use as the page of a tab.
     *
     * @return the page view
     */
    protected abstract T createViewForTab();

    /**
     * Gets the DPs as PX.
     *
     * @param dp value to convert (float) to px (float)
     * @return float
     */
    private float getDPAsPx(float dp) {
        // Example: 35dp on a density 2.0 screen gives 70px. Callers truncate the result to int.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * A pager that, once it takes over a drag, asks its ancestors to stop intercepting, so an
     * enclosing scrolling parent cannot take the swipe.
     */
    public class UninterceptableViewPager extends ViewPager {

		public UninterceptableViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public UninterceptableViewPager(Context context) {
			super(context);
		}
		
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			boolean ret = super.onInterceptTouchEvent(ev);
			
			if (ret) { //if we would have intercepted, it's time to fix that
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			
			return ret;
		}
    }
}
