/*
 * Draws the news rows: a title, "user / date" as the info line and a thumbnail. Paging and
 * duplicate handling come from FunimationBaseAdapter.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.models.FunimationNewsItem;

import java.util.List;

public class FunimationNewsAdapter extends FunimationBaseAdapter<FunimationNewsItem> {

    public FunimationNewsAdapter(Context context, List<FunimationNewsItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is assumed to be an item_news row and is refilled.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
        }
        FunimationNewsItem news = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewTitle)).setText(news.getTitle());
        ((TextView) convertView.findViewById(R.id.textViewInfo)).setText(news.getUser() + " / " + news.getDate());
        // Shows the default thumbnail until the image loads.
        loadThumbnail(mContext, (ImageView) convertView.findViewById(R.id.imageViewThumb), news.getThumbnail());
        return convertView;
    }
}
