/*
 * Holds one image request for ImageLoader: the encoded source URL, target view, default resource,
 * size limits, handler and cache flag. ImageLoader reads these to decode, scale, deliver and cache
 * the bitmap, using the lazily derived id as its key.
 */
package com.dorvofen.phuncore.cache;

import android.widget.ImageView;

public class ImageToLoad {

    /**
     * ImageLoader applies a size limit only when it is greater than zero, so -1 leaves that sizing
     * off.
     */
    private static final int UNSET = -1;
    private String imageUrl, cachedId;
    private int defaultImageResId, fitWidth, fitHeight, maxWidth, maxHeight;
    private float downSampleWidth, downSampleHeight;
    private ImageView imageView;
    private ImageLoadHandler handler;
    private boolean cacheFlag;
    
    public ImageToLoad(ImageView iView, String url, int defaultImageResId, ImageLoadHandler handler) {
        downSampleWidth = UNSET;
        downSampleHeight = UNSET;
        fitWidth = UNSET;
        fitHeight = UNSET;
        maxWidth = UNSET;
        maxHeight = UNSET;
        cacheFlag = true;

        this.imageView = iView;
        this.imageUrl = url;
        
        if (this.imageUrl != null) {
            // Only spaces are encoded, so "a b.png" becomes "a%20b.png", and the id is derived
            // from this form.
            this.imageUrl = this.imageUrl.replace(" ", "%20");
        }
        
        this.defaultImageResId = defaultImageResId;
        this.handler = handler;
    }

    public ImageToLoad(ImageView iView, String url, int defaultImageResId) {
        // The default handler targets the same view, so hasHandler() stays true unless null is
        // set.
        this(iView, url, defaultImageResId, new ImageLoadHandler(iView));
    }

    /**
     * ImageLoader applies fit only when both values are positive and no downsample size is set;
     * fit then wins over max.
     */
    public void setFitDimensions(int w, int h) {
        fitWidth = w;
        fitHeight = h;
    }

    public void setMaxDimensions(int w, int h) {
        maxWidth = w;
        maxHeight = h;
    }

    /**
     * Computed once and kept; ImageLoader uses it as the memory cache key and the disk file name.
     */
    public String getId() {
        if (cachedId == null) {
            cachedId = UrlIdGenerator.generate(getImageUrl());
        }

        return cachedId;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDefaultImageResId() {
        return defaultImageResId;
    }

    public float getDownSampleWidth() {
        return downSampleWidth;
    }

    public float getDownSampleHeight() {
        return downSampleHeight;
    }

    public void showDefaultImage() {
        // ImageLoader calls this only when the resource id is positive.
        if (imageView != null) {
            imageView.setImageResource(getDefaultImageResId());
        }
    }

    public int getFitWidth() {
        return fitWidth;
    }

    public int getFitHeight() {
        return fitHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
    
    public void setDoCache(boolean flag) {
        cacheFlag = flag;
    }
    
    public boolean doCache() {
        return cacheFlag;
    }

    public boolean hasHandler() {
        return handler != null;
    }
    
    public void setHandler(ImageLoadHandler handler) {
        this.handler = handler;
    }
    
    public ImageLoadHandler getHandler() {
        return handler;
    }
}
