/*
 * Receives MSG_LOAD_IMAGE messages posted by ImageLoader's worker thread and, on the thread whose
 * looper it was created with, sets the drawable carried under EXTRA_DRAWABLE onto its ImageView.
 * Other message codes are ignored, and subclasses can override handleImageLoaded to use the
 * drawable differently.
 */
package com.dorvofen.libs.cache;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dorvofen.phuncore.cache.FastBitmapDrawable;

public class ImageLoaderHandler extends Handler {
	public static final int MSG_LOAD_IMAGE = 100;	
	public static final String EXTRA_DRAWABLE = "drw";
	
	private ImageView imageView;
	
	public ImageLoaderHandler(ImageView imageView){
		this.imageView = imageView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		
			case MSG_LOAD_IMAGE:
				handleImageLoadedMessage(msg);
				break;			
		}
	}
	
	protected final void handleImageLoadedMessage(Message msg){
		FastBitmapDrawable drawable = msg.getData().getParcelable(EXTRA_DRAWABLE);
		
		handleImageLoaded(drawable, msg);
	}
	
	protected boolean handleImageLoaded(FastBitmapDrawable drawable, Message msg){
		imageView.setImageDrawable(drawable);
		return true;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

}
