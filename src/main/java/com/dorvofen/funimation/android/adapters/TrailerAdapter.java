/*
 * Shows trailers as video rows from the base adapter's getVideoView. Once disableBottomPadding has
 * been called, each row is bound with zero bottom padding and its own click listener that starts
 * the trailer's video intent.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.funimation.android.fragments.FunimationListFragment;
import com.dorvofen.funimation.android.models.Trailer;

import java.util.List;

public class TrailerAdapter extends FunimationBaseAdapter<Trailer> {

    /**
     * True by default; no code sets it back to true after disableBottomPadding.
     */
    private boolean mBottomPadding = true;

    public TrailerAdapter(Context context, List<Trailer> items) {
        super(context, items);
    }

    /** Drops the rows' bottom padding, so they fit the cells of a grid. */
    public void disableBottomPadding() {
        // Does not refresh rows already bound; only rows bound after this call change.
        mBottomPadding = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = getVideoView(getItem(position), convertView, parent);
        if (!mBottomPadding) {
            // Keeps the left, top and right padding and sets only the bottom to 0.
            row.setPadding(row.getPaddingLeft(), row.getPaddingTop(), row.getPaddingRight(), 0);
            // The tablet grid has no item clicks: its cells play their trailer.
            final int nid = getItem(position).getNID();
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(FunimationListFragment.getVideoIntent(mContext, nid));
                }
            });
        }
        return row;
    }
}
