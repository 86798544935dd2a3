package com.dorvofen.funimation.android.fragments;

import android.content.Context;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.models.FeaturedImage;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the featured banners: the dot indicators, the page-change hooks, and stopping the
 * cycling and resetting when the view goes.
 */
public abstract class AbsFeaturedImagesFragment extends SherlockFragment implements ViewPager.OnPageChangeListener {

    public abstract void startCycling();

    public abstract void stopCycling();

    public abstract int getNumIndicators();

    /** The shown images are dropped; the next load builds them again. */
    public abstract void onFragmentReset();

    public abstract int getIndicatorSize();

    public abstract ViewGroup getIndicatorGroup();

    public abstract void setupIndicatorParams(LinearLayout.LayoutParams params);

    public abstract void onItemFocused(int position);

    /** One dot per image, the first one active. */
    protected void setupIndicators() {
        ViewGroup group = getIndicatorGroup();
        group.removeAllViews();
        for (int i = 0; i < getNumIndicators(); i++) {
            View dot = new View(getActivity());
            dot.setBackgroundResource(R.drawable.featured_indicator);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getIndicatorSize(), getIndicatorSize());
            setupIndicatorParams(params);
            group.addView(dot, params);
        }
        setActiveIndicator(0);
    }

    protected void setActiveIndicator(int realPosition) {
        ViewGroup group = getIndicatorGroup();
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setSelected(i == realPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void onLoaderReset(Loader<List<FeaturedImage>> loader) {
        onFragmentReset();
    }

    @Override
    public void onDestroyView() {
        stopCycling();
        onFragmentReset();
        super.onDestroyView();
    }

    /**
     * The featured images this app shows: the free app leaves out those excluded from it, and
     * subscriber-only ones are left out for users who are not subscribers.
     */
    public static class FeaturedImageTaskLoader extends FunimationGenericLoader<List<FeaturedImage>> {

        public FeaturedImageTaskLoader(Context context) {
            super(context, null);
        }

        @Override
        public List<FeaturedImage> loadInBackground() {
            FunimationAPI api = FunimationApplication.getApi();
            List<FeaturedImage> images = new ArrayList<FeaturedImage>();
            for (FeaturedImage image : api.getFeaturedImages()) {
                if ((FunimationApplication.isPaidApp() || !image.shouldExcludeFromFree())
                        && (api.getUser().isSubscribed() || !image.isForSubscribersOnly())) {
                    images.add(image);
                }
            }
            return images;
        }
    }
}
