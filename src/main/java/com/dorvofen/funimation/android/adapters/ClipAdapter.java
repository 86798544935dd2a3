/*
 * Clip rows drawn with the shared video row of FunimationBaseAdapter.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.funimation.android.models.Clip;

import java.util.List;

public class ClipAdapter extends FunimationBaseAdapter<Clip> {

    public ClipAdapter(Context context, List<Clip> items) {
        // The base class copies the list, so later changes to items do not reach the adapter.
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getVideoView(getItem(position), convertView, parent);
    }
}
