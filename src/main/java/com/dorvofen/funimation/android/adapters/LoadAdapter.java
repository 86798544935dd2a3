/*
 * A single loading row, a centred spinner, used while the next page is loading.
 */
package com.dorvofen.funimation.android.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * One row that shows a spinner while the next page loads.
 */
public class LoadAdapter extends OneRowAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The spinner row is built only when there is no view to reuse; a recycled row is returned
        // unchanged.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER);
            row.addView(new ProgressBar(parent.getContext()));
            convertView = row;
        }
        return convertView;
    }
}
