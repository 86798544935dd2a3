package com.dorvofen.funimation.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.ShowsActivity;
import com.dorvofen.funimation.android.activity.TabletShowActivity;
import com.dorvofen.funimation.android.activity.VideoPlayerActivity;
import com.dorvofen.funimation.android.activity.WebActivity;
import com.dorvofen.funimation.android.models.FunimationBaseModel;
import com.dorvofen.funimation.android.models.FunimationBaseVideo;
import com.dorvofen.funimation.android.models.FunimationNewsItem;
import com.dorvofen.funimation.android.models.Product;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.models.StreamingTitle;

/**
 * Base of the app's lists: a row click opens what the row shows (a video plays, a news item opens
 * its page, a show or streaming title the show's page, a product its details).
 */
public class FunimationListFragment extends SherlockListFragment {

    /** Plays the video with the nid. */
    public static Intent getVideoIntent(Context context, int nid) {
        return new Intent(context, VideoPlayerActivity.class).putExtra("nid", nid);
    }

    /** Opens the show's page; large screens have their own. */
    public static Intent getShowIntent(Context context, int nid) {
        boolean large = context.getResources().getBoolean(R.bool.large_screen);
        return new Intent(context, large ? TabletShowActivity.class : ShowsActivity.class).putExtra("nid", nid);
    }

    /** Shows the product details dialog with its arguments ("product", or "load_required" and "nid"). */
    public static void showProduct(FragmentActivity activity, Bundle args) {
        DialogFragment dialog = new ProductDetailsDialogFragment();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "product");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Object item = l.getItemAtPosition(position);
        if (item instanceof FunimationBaseVideo) {
            startActivity(getVideoIntent(getActivity(), ((FunimationBaseVideo) item).getNID()));
        } else if (item instanceof FunimationNewsItem) {
            FunimationNewsItem news = (FunimationNewsItem) item;
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", news.getLink()).putExtra("title", news.getTitle()));
        } else if (item instanceof Show || item instanceof StreamingTitle) {
            Intent show = getShowIntent(getActivity(), ((FunimationBaseModel) item).getNID());
            // A streaming list (its "streaming" argument) opens the show's streaming episodes.
            if (getArguments() != null && getArguments().containsKey("streaming")) {
                show.putExtra("streaming", true);
            }
            startActivity(show);
        } else if (item instanceof Product) {
            Bundle args = new Bundle();
            args.putParcelable(ProductDetailsDialogFragment.EXTRA_PRODUCT, (Product) item);
            showProduct(getActivity(), args);
        }
    }
}
