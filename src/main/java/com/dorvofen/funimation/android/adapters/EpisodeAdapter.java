/*
 * Episode rows drawn with the shared video row of FunimationBaseAdapter.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.funimation.android.models.Episode;

import java.util.List;

public class EpisodeAdapter extends FunimationBaseAdapter<Episode> {

    public EpisodeAdapter(Context context, List<Episode> items) {
        // The base class copies the list, so later changes to items do not reach the adapter.
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getVideoView(getItem(position), convertView, parent);
    }
}
