package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.models.FunimationBaseVideo;
import com.dorvofen.funimation.android.util.ThumbImageCacheCallback;
import com.dorvofen.libs.cache.PhunImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one model, filled page by page; also draws the video row its video adapters share.
 */
public abstract class FunimationBaseAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final List<T> mItems;

    public FunimationBaseAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = new ArrayList<T>(items);
    }

    /**
     * Appends a page, leaving out the items already shown. Returns false when the page repeated
     * any of them: the lists read that as the end.
     */
    public boolean addItems(List<T> items) {
        boolean noDupes = true;
        for (T item : items) {
            if (mItems.contains(item)) {
                noDupes = false;
            } else {
                mItems.add(item);
            }
        }
        notifyDataSetChanged();
        return noDupes;
    }

    /** Drops the item's row. */
    public void removeItem(T item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row of a video: thumbnail, title, show, and sub/dub, duration and rating. */
    protected View getVideoView(FunimationBaseVideo video, View convertView, ViewGroup parent) {
        return getRowView(convertView, parent, video.getTitle(), video.getShow(),
                video.getSubDubString() + video.getDuration() + " / " + video.getRatingsString(), video.getThumbnail());
    }

    /** The row of a video's layout with the texts and thumbnail given. */
    protected View getRowView(View convertView, ViewGroup parent, String title, String show, String info, String thumbnail) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textViewTitle)).setText(title);
        ((TextView) convertView.findViewById(R.id.textViewShow)).setText(show);
        ((TextView) convertView.findViewById(R.id.textViewInfo)).setText(info);
        loadThumbnail(mContext, (ImageView) convertView.findViewById(R.id.imageViewThumb), thumbnail);
        return convertView;
    }

    /** The default thumbnail until the image at url is loaded into the view. */
    static void loadThumbnail(Context context, ImageView view, String url) {
        view.setImageResource(R.drawable.default_thumb);
        view.setTag(url);
        PhunImageCache.getSingleton().loadImage(url, new ThumbImageCacheCallback(view), context);
    }
}
