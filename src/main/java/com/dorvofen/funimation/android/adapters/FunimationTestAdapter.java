/*
 * Fixed sample rows for previews: ten TextViews labelled "Item 1" to "Item 10".
 */
package com.dorvofen.funimation.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Sample rows for the layout editor's preview of the list and grid views.
 */
public class FunimationTestAdapter extends BaseAdapter {

    private static final int COUNT = 10;

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Labels count from 1, so position 0 shows "Item 1".
        return "Item " + (position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setText((String) getItem(position));
        return view;
    }
}
