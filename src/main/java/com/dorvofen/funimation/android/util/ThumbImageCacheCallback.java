/*
 * Shows a loaded bitmap in an ImageView with a fade animation, holding the view only weakly so a
 * pending load does not keep it alive.
 */
package com.dorvofen.funimation.android.util;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvofen.funimation.android.R;
import com.dorvofen.libs.cache.PhunImageCache;

import java.lang.ref.WeakReference;

public class ThumbImageCacheCallback implements PhunImageCache.PhunImageCallback{
	private WeakReference<ImageView> mView;
	
	public ThumbImageCacheCallback(ImageView v){
		mView = new WeakReference<ImageView>(v);
	}
	
	
	@Override
	public void onImageLoaded(Bitmap image, String URL) {
		if (image != null) {		
			if (mView != null) {
				ImageView v = mView.get();
				if (v != null) {
					Object t = v.getTag();
					// A tag naming another URL means the view now shows a different item, so this
					// stale image is dropped; an untagged view always takes it.
					if (t == null || (t != null && t.equals(URL))) {
						v.setImageBitmap(image);
						Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade);				
						v.startAnimation(animation);
					}
				}
			}
		}			
	}

}
