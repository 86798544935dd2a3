/*
 * Shows movies as list rows; each row is built by the base adapter's getVideoView from the movie
 * at that position and the recycled view.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.funimation.android.models.Movie;

import java.util.List;

public class MovieAdapter extends FunimationBaseAdapter<Movie> {

    public MovieAdapter(Context context, List<Movie> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getVideoView(getItem(position), convertView, parent);
    }
}
