/*
 * Pages through the featured banners in a loop. The pager is told it has LOOPS times as many pages
 * as there are images, and every pager position is reduced modulo the image count to find the real
 * image. Each page is a new ImageView whose thumbnail loads through the shared loader. A click
 * dispatches on the banner's link type to a video, a web page, a show or a product dialog.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.WebActivity;
import com.dorvofen.funimation.android.fragments.FunimationListFragment;
import com.dorvofen.funimation.android.fragments.ProductDetailsDialogFragment;
import com.dorvofen.funimation.android.models.FeaturedImage;

import java.util.List;

/**
 * The banners as a pager that loops: its pages repeat the images over and over, so moving to the
 * next page never stops at the last one. A click opens the banner's target by its link type.
 */
public class FeaturedImageHandsetAdapter extends PagerAdapter {

    /**
     * With 4 images the pager sees 4 × 1000 = 4000 pages.
     */
    private static final int LOOPS = 1000;

    private final Context mContext;
    private List<FeaturedImage> mData;

    public FeaturedImageHandsetAdapter(Context context, List<FeaturedImage> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<FeaturedImage> data) {
        mData = data;
    }

    public int getRealCount() {
        // The true number of images, for callers that need a position within the real list, such
        // as an indicator.
        return mData.size();
    }

    public int getRealPosition(int pagerPosition) {
        // For example, with 4 images pager position 4001 gives 4001 % 4 = 1, the second image. The
        // data must not be empty when this is called.
        return pagerPosition % mData.size();
    }

    public FeaturedImage getItem(int pagerPosition) {
        return mData.get(getRealPosition(pagerPosition));
    }

    @Override
    public int getCount() {
        // No images gives a count of 0, so the pager creates no pages.
        return mData.size() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final FeaturedImage image = getItem(position);
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FunimationBaseAdapter.loadThumbnail(mContext, view, image.getImageURL());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(image);
            }
        });
        container.addView(view);
        // The view itself serves as the page's key object, which isViewFromObject compares by
        // identity.
        return view;
    }

    private void open(FeaturedImage image) {
        Intent intent = null;
        // A banner of any other type does nothing when clicked.
        if (FeaturedImage.LINK_TYPE_VIDEO.equals(image.getType())) {
            intent = FunimationListFragment.getVideoIntent(mContext, image.getNID());
        } else if (FeaturedImage.LINK_TYPE_NEWS.equals(image.getType()) || FeaturedImage.LINK_TYPE_URL.equals(image.getType())) {
            // Like a news item's link, the banner's link is a path on the site.
            intent = new Intent(mContext, WebActivity.class).putExtra("url", mContext.getString(R.string.site_base_url) + image.getLink()).putExtra("title", image.getTitle());
        } else if (FeaturedImage.LINK_TYPE_SHOW.equals(image.getType())) {
            // Show banners open the show page by nid.
            intent = FunimationListFragment.getShowIntent(mContext, image.getNID());
        } else if (FeaturedImage.LINK_TYPE_PRODUCT.equals(image.getType())) {
            Bundle args = new Bundle();
            args.putBoolean(ProductDetailsDialogFragment.EXTRA_LOAD_REQUIRED, true);
            args.putInt("nid", image.getNID());
            // Product banners open a dialog rather than an activity, passing the flag that makes
            // it load the product by nid; the context must be a FragmentActivity.
            FunimationListFragment.showProduct((FragmentActivity) mContext, args);
        }
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged,
        // so images replaced through setData show up.
        return POSITION_NONE;
    }
}
