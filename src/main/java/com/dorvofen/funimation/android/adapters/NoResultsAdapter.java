/*
 * Supplies the single, unclickable row shown in place of an empty list, with its message chosen by
 * the type fixed at construction.
 */
package com.dorvofen.funimation.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvofen.funimation.android.R;

/**
 * One row telling that a list has nothing to show; the message depends on the list's type.
 */
public class NoResultsAdapter extends OneRowAdapter {

    public enum NoResultsType { TV, SCHEDULE }

    private final NoResultsType mType;

    public NoResultsAdapter() {
        // With no type, getView falls through to the generic no_results message.
        this(null);
    }

    public NoResultsAdapter(NoResultsType type) {
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; the adapter has only one row, so a fresh view is inflated on
        // each call.
        TextView text = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_results, parent, false);
        // TV picks no_results_videos, SCHEDULE picks no_results_schedule, and null falls through
        // to no_results.
        text.setText(mType == NoResultsType.TV ? R.string.no_results_videos
                : mType == NoResultsType.SCHEDULE ? R.string.no_results_schedule : R.string.no_results);
        return text;
    }
}
