package com.dorvofen.phuncore.cache;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Sets the drawable ImageLoader delivers (message 100, bundle key "drw") on its ImageView, on the
 * thread that made the handler. Mirrors libs.cache.ImageLoaderHandler.
 */
public class ImageLoadHandler extends Handler {
    public static final int MSG_LOAD_IMAGE = 100;
    public static final String EXTRA_DRAWABLE = "drw";

    private ImageView imageView;

    public ImageLoadHandler(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_LOAD_IMAGE) {
            FastBitmapDrawable drawable = msg.getData().getParcelable(EXTRA_DRAWABLE);
            imageView.setImageDrawable(drawable);
        }
    }
}
