package com.dorvofen.phunpromo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvofen.phuncore.cache.ImageLoader;
import com.dorvofen.phuncore.cache.ImageToLoad;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One page per screenshot URL, each an ImageView the loader fills. DownloadTask builds it off the
 * UI thread, so the constructor makes no View or Handler; pages are made when the pager asks.
 */
class ScreenshotAdapter extends PagerAdapter {

    private final ArrayList<String> urls;
    private final ImageLoader loader;

    public ScreenshotAdapter(WeakReference<Context> ctxRef, ArrayList<String> urls) {
        this.urls = urls;
        this.loader = new ImageLoader(ctxRef.get());
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(image);
        loader.displayImage(new ImageToLoad(image, urls.get(position), 0));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
