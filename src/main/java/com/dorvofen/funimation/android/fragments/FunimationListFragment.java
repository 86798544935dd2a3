package com.dorvofen.funimation.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dorvofen.funimation.android.activity.VideoPlayerActivity;
import com.dorvofen.funimation.android.activity.WebActivity;
import com.dorvofen.funimation.android.models.FunimationBaseVideo;
import com.dorvofen.funimation.android.models.FunimationNewsItem;

/**
 * Base of the app's lists: a row click opens what the row shows (a video plays, a news item opens
 * its page).
 */
public class FunimationListFragment extends SherlockListFragment {

    /** Plays the video with the nid. */
    public static Intent getVideoIntent(Context context, int nid) {
        return new Intent(context, VideoPlayerActivity.class).putExtra("nid", nid);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Object item = l.getItemAtPosition(position);
        if (item instanceof FunimationBaseVideo) {
            startActivity(getVideoIntent(getActivity(), ((FunimationBaseVideo) item).getNID()));
        } else if (item instanceof FunimationNewsItem) {
            FunimationNewsItem news = (FunimationNewsItem) item;
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", news.getLink()).putExtra("title", news.getTitle()));
        }
    }
}
