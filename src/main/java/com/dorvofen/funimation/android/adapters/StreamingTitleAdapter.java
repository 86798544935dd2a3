/*
 * Shows streaming titles as rows built by the base adapter's getRowView from the title, an
 * episodes-with-sub/dub line, a date-with-rating line and the thumbnail.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.funimation.android.models.StreamingTitle;

import java.util.List;

public class StreamingTitleAdapter extends FunimationBaseAdapter<StreamingTitle> {

    public StreamingTitleAdapter(Context context, List<StreamingTitle> items) {
        super(context, items);
    }

    /** The show, its episodes with sub/dub, and the date it starts streaming with its rating. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StreamingTitle title = getItem(position);
        // Subbed and dubbed give " Sub Dub", only subbed gives " Sub", neither gives ""; so
        // episodes "12" with only subs reads "12 Sub".
        String subDub = (title.isSubbed() ? " Sub" : "") + (title.isDubbed() ? " Dub" : "");
        return getRowView(convertView, parent, title.getTitle(), title.getEpisodes() + subDub,
                title.getDate() + " / " + title.getRating(), title.getThumbnail());
    }
}
