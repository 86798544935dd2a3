/*
 * Holds one image request: target view, URL, default resource, sizing limits, memory-cache flag
 * and the handler that receives the result. ImageLoader reads it through the getters, and a size
 * of -1 or any other non-positive value turns that sizing mode off.
 */
package com.dorvofen.libs.cache;

import android.widget.ImageView;

/**
 * Commands for getting an image
 *
 */
public class ImageToLoad {

	private static final int NONE = -1;
	
	private ImageView mImageView;
	private String mImageUrl;
	private int mDefaultImageResId;
	
	//Downsampling width and height
	private float mDownSampleWidth = -1;
	private float mDownSampleHeight = -1;	
	
	//Fit to width x height
	private int mfitWidth = -1;
	private int mfitHeight = -1;
	
	private int mMaxWidth = -1;
	private int mMaxHeight = -1;
	
	private String mId;
	
	//Whether to cache this image in memory
	private boolean doCache = true;
	
	private ImageLoaderHandler handler;
	
	//Constructor
	public ImageToLoad(ImageView imageView, String imageUrl, int defaultImageResId, ImageLoaderHandler handler){
		mImageView = imageView;
		mImageUrl = imageUrl;
		
		if(mImageUrl != null)
			mImageUrl = mImageUrl.replace(" ", "%20");
		
		mDefaultImageResId = defaultImageResId;
		this.handler = handler;
	}
	
	public ImageToLoad(ImageView imageView, String imageUrl, int defaultImageResId){
		// The default handler binds to the looper of the thread running this constructor, so
		// results are delivered on that thread.
		this(imageView, imageUrl, defaultImageResId, new ImageLoaderHandler(imageView));
	}
	
	//Methods	
	public void setFitDimensions(int width, int height) {
		mfitWidth = width;
		mfitHeight = height;
	}
	
	public void setMaxDimensions(int width, int height) {
		mMaxWidth = width;
		mMaxHeight = height;
	}
	
	
	//Getters and Setters
	public String getId(){
		if(mId == null)
			mId = CacheHelper.getFileNameFromUrl(getImageUrl()); 
		
		return mId;
	}	
	
	public ImageView getImageView(){
		return mImageView;
	}
	
	public String getImageUrl(){
		return mImageUrl;
	}
	
	public int getDefaultImageResId(){
		return mDefaultImageResId;
	}
		
	public float getDownSampleWidth(){
		return mDownSampleWidth;
	}
	
	public float getDownSampleHeight(){
		return mDownSampleHeight;
	}
	
	public void showDefaultImage(){
		if(mImageView != null)
			mImageView.setImageResource(getDefaultImageResId());
	}
	
	public int getFitWidth() {
		return mfitWidth;
	}

	public int getFitHeight() {
		return mfitHeight;
	}
	
	public int getMaxWidth() {
		return mMaxWidth;
	}

	public int getMaxHeight() {
		return mMaxHeight;
	}
	
	public void setDoCache(boolean doCache) {
		this.doCache = doCache;
	}
	
	public boolean doCache() {
		return doCache;
	}
	
	public boolean hasHandler(){
		return this.handler != null;
	}	
	
	public void setHandler(ImageLoaderHandler handler){
		this.handler = handler;
	}	
	
	public ImageLoaderHandler getHandler(){
		return this.handler;
	}
}
