/*
 * Shows featured images in a ViewPager carousel on handsets, with a title, a description and page
 * indicators. onCreateView wires up the views, installs an empty placeholder pager adapter and
 * starts loader 0. onLoadFinished either builds the real adapter or refreshes it, then hides the
 * progress bar and starts cycling. CycleHandler advances the pager one page after 7500 ms. Each
 * resulting onPageSelected updates the text and indicator and restarts the timer, so any page
 * change, manual or automatic, resets the countdown. onFragmentReset drops the adapter so the next
 * load builds a fresh one.
 */
package com.dorvofen.funimation.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.adapters.FeaturedImageHandsetAdapter;
import com.dorvofen.funimation.android.models.FeaturedImage;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

/**
 *
 * A class to display the Featured Images in a handset form factor.
 *
 *
 */
public class HandsetFeaturedImagesFragment extends AbsFeaturedImagesFragment implements ViewPager.OnPageChangeListener,
        LoaderManager.LoaderCallbacks<List<FeaturedImage>> {

    private static final String TAG = HandsetFeaturedImagesFragment.class.getSimpleName();

    private ProgressBar mProgressFeaturedImages;

    private RelativeLayout mLayout;
    private ViewPager mCyclingViewPager;

    private LinearLayout mIndicatorsGroup;

    private RelativeLayout mRelativeLayoutDescriptionArea;
    private TextView mTitle;
    private TextView mDescription;

    private FeaturedImageHandsetAdapter mFeaturedImagePagerAdapter;

    /**
     * The last position reported to onPageSelected; the timer advances from this value.
     */
    private int mCurrentPage;

    private CycleHandler mCycleHandler;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first calls startCycling.
     */
    private class CycleHandler extends Handler {

        private static final int MSG_REFRESH = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    // Clears any other pending refresh so only one page change happens per
                    // message.
                    removeMessages(MSG_REFRESH);
                    if (mFeaturedImagePagerAdapter != null) {
                        // setCurrentItem triggers onPageSelected for the new page, which calls
                        // startCycling again and schedules the next step.
                        mCyclingViewPager.setCurrentItem(mCurrentPage + 1);
                    }

                    break;

                default:
                    break;
            }
        }

        public void start() {
            cancel();
            // Cancelling first ensures at most one refresh message is pending at a time.
            sendEmptyMessageDelayed(MSG_REFRESH, 7500);
        }

        public void cancel() {
            // A null token removes every pending callback and message on this handler.
            removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void startCycling() {
        // Created lazily on the first start.
        if (mCycleHandler == null) {
            mCycleHandler = new CycleHandler();
        }
        mCycleHandler.start();
    }

    @Override
    public void stopCycling() {
        if (mCycleHandler != null) {
            mCycleHandler.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_handset_featured_images, container, false);

        mCyclingViewPager = (ViewPager) mLayout.findViewById(R.id.featuredImagePager);
        mProgressFeaturedImages = (ProgressBar) mLayout.findViewById(R.id.progressBarFeaturedImages);
        mRelativeLayoutDescriptionArea = (RelativeLayout) mLayout.findViewById(R.id.relativeLayoutDescriptionArea);
        // empty placeholder adapter until the featured images are loaded
        mCyclingViewPager.setAdapter(new PagerAdapter() {

            @Override
            public void startUpdate(View container) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void finishUpdate(View container) {

            }

            @Override
            public void destroyItem(View container, int position, Object object) {

            }
        });

        mIndicatorsGroup = (LinearLayout)mLayout.findViewById(R.id.indicators);

        mTitle = (TextView) mLayout.findViewById(R.id.featured_image_title);

        mDescription = (TextView) mLayout.findViewById(R.id.featured_image_description);

        mCyclingViewPager.setOnPageChangeListener(this);

        // Uses loader id 0 with no arguments; if a loader with that id already exists, initLoader
        // reuses it instead of creating a new one.
        getLoaderManager().initLoader(0, null, this);

        return mLayout;
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        // Assumes the real adapter is set; the placeholder has no pages to select.
        FeaturedImage fImage = mFeaturedImagePagerAdapter.getItem(position);
        // Html.fromHtml removes the markup; the plain text is then upper-cased for display.
        mTitle.setText(Html.fromHtml(fImage.getTitle()).toString().toUpperCase());
        mDescription.setText(Html.fromHtml(fImage.getDescription()).toString().toUpperCase());
        // The indicator index comes from the adapter's getRealPosition, not from the raw pager
        // position.
        setActiveIndicator(mFeaturedImagePagerAdapter.getRealPosition(position));
        startCycling();
    }


    @Override
    public Loader<List<FeaturedImage>> onCreateLoader(int id, Bundle args) {
        return new FeaturedImageTaskLoader(getActivity());
    }


    @Override
    public void onLoadFinished(Loader<List<FeaturedImage>> loader, List<FeaturedImage> data) {
        // A null or empty result leaves the progress bar and placeholder in place and does not
        // start cycling.
        if (data != null && data.size() > 0) {
            // On a reload, the existing adapter gets the new list in place, and the title and
            // description keep the current page's text.
            if (mFeaturedImagePagerAdapter != null) {
                mFeaturedImagePagerAdapter.setData(data);
                mFeaturedImagePagerAdapter.notifyDataSetChanged();
                setupIndicators();
            } else {
                mFeaturedImagePagerAdapter = new FeaturedImageHandsetAdapter(getActivity(), data);

                mCyclingViewPager.setAdapter(mFeaturedImagePagerAdapter);
                setupIndicators();

                // Fills in the text for item 0 directly, matching the page the pager shows first.
                mTitle.setText(Html.fromHtml(data.get(0).getTitle()).toString().toUpperCase());
                mDescription.setText(Html.fromHtml(data.get(0).getDescription()).toString().toUpperCase());
            }

            // need to make the viewpager visible now that we had some data.
            mProgressFeaturedImages.setVisibility(View.GONE);
            mCyclingViewPager.setVisibility(View.VISIBLE);
            mRelativeLayoutDescriptionArea.setVisibility(View.VISIBLE);
            startCycling();
        }
    }

    @Override
    public int getNumIndicators() {
        // Requires the adapter, which exists only after a non-empty load.
        return mFeaturedImagePagerAdapter.getRealCount();
    }

    @Override
    public void onFragmentReset() {
        // With the adapter cleared, the next non-empty onLoadFinished takes the first-load branch
        // and installs a new adapter on the pager.
        mFeaturedImagePagerAdapter = null;
    }

    @Override
    public int getIndicatorSize() {
        return 15;
    }

    @Override
    public ViewGroup getIndicatorGroup() {
        return mIndicatorsGroup;
    }

    @Override
    public void setupIndicatorParams(LinearLayout.LayoutParams params) {
        // Spaces the indicators with a 5-pixel left margin and no other margins.
        params.setMargins(5, 0, 0, 0);
    }

    @Override
    public void onItemFocused(int position) {}

}
