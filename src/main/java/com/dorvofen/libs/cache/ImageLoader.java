/*
 * Loads bitmaps for ImageToLoad requests on one background thread, checking a static in-memory LRU
 * cache of soft references, then a file named by the request id in the app's cache directory, and
 * finally downloading the request's URL into that file. Requests go on a stack whose list is also
 * the wait/notify monitor, so the newest request is served first. The worker decodes and scales
 * the file, caches the drawable if asked, and posts it to the request's handler. The cache and
 * directory are static, so each constructor replaces them for every instance, and the static clear
 * methods need one instance built first.
 */
package com.dorvofen.libs.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ImageView;

import com.dorvofen.phuncore.cache.FastBitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Stack;

/**
 * A class to load images asynchronously, either from the network, a disk cache, or in memory.
 * 
 * You can add the image to the queue by creating an ImageToLoad object and calling cacheImage(ImageToLoad image)
 * or displayImage(ImageToLoad image)
 */
public class ImageLoader implements CacheListener {
	
	private final String TAG = "ImageLoader";
	private static LRUCache<String, SoftReference<FastBitmapDrawable>> mMemCache;
	private static final int MAX_DISK_CACHE_SIZE = 100000;
	private static File mDiskCacheDir;
		
	ImageQueue imageQueue = new ImageQueue();
	PhotosLoader photoLoaderThread = new PhotosLoader();

	// //////////////////////////////////////////////////////////
	// Constructors
	// //////////////////////////////////////////////////////////

	public ImageLoader(Context context){
		this(context, 50);
	}
	
	public ImageLoader(Context context, int cacheSize){
		mMemCache = new LRUCache<String, SoftReference<FastBitmapDrawable>>(this, cacheSize);
		// The thread is started lazily by the first queueImage call; one step below normal
		// priority so decoding competes less with the UI thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);		
		
		mDiskCacheDir = context.getCacheDir();
		if(!mDiskCacheDir.exists()){
			mDiskCacheDir.mkdirs();
		}		
	}

	public void displayImage(ImageToLoad image) {		
		if(image != null && image.getId() != null){
			// A hit needs both the key and a referent the collector has not cleared; an empty soft
			// reference falls through to queue a reload.
			if(mMemCache.containsKey(image.getId()) && image.getImageView() != null){
				FastBitmapDrawable drw = null;				
				SoftReference<FastBitmapDrawable> d = mMemCache.get(image.getId());
				
				if(d != null)
					drw = d.get();
				if (drw != null) {
					Log.d(TAG, "found image in mem cache.");
					image.getImageView().setImageDrawable(drw);
					return;
				} 
			}
				
			queueImage(image);
		}
		
		// Reached after any queueing, so the view shows the default image, or nothing, until the
		// handler's message arrives.
		if(image.getDefaultImageResId() > 0){
			image.showDefaultImage();
		}
		else {
			image.getImageView().setImageDrawable(null);
		}
	}
	
	public void cacheImage(ImageToLoad image){
		if(image != null && image.getId() != null){
			// Requests without a handler are never put in memory by the worker, so repeated calls
			// for such an id queue it again, though later runs find the file on disk.
			if(!mMemCache.containsKey(image.getId()))
				queueImage(image);
		}
	}
	
	private void queueImage(ImageToLoad image){
		// Dropping earlier pending requests for this view means a recycled view loads only its
		// newest request.
		if(image.getImageView() != null)
			imageQueue.clean(image.getImageView());
		
		synchronized (imageQueue.imagesToLoad) {
			imageQueue.imagesToLoad.push(image);
			imageQueue.imagesToLoad.notifyAll();
		}
		// A Thread can be started only once; after stopThread has ended it, its state is no longer
		// NEW and it is not started again.
		if(photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	public boolean isCacheOnDisk(String id){
		boolean ret = false;
		File f = new File(mDiskCacheDir, id);
		if(f.exists()) {
			ret = true;
		} 
		return ret;
	}
	
	public Uri getUri(ImageToLoad image){
		Uri uri = null;
		if(isCacheOnDisk(image.getId())){
			// Built from the plain file path, so the URI has no scheme; null when no file exists
			// for the id.
			uri = Uri.parse(mDiskCacheDir.getPath() + "/" + image.getId());
		} 
		return uri;
	}
	
	public Bitmap getBitmap(ImageToLoad image, boolean okToDownload){
		Bitmap b = null;
		
		File f = new File(mDiskCacheDir, image.getId());
		b = decodeFile(f,image.getDownSampleWidth(),image.getDownSampleHeight(),image.getFitWidth(),image.getFitHeight(), image.getMaxWidth(), image.getMaxHeight());
		
		if(b != null) {
			Log.i(TAG, "@*@*@ getBitmap : FOUND IN FILE CACHE : id = " + image.getId() + " @*@*@");
		} else if (okToDownload && image.getImageUrl() != null && image.getImageUrl().length() > 0 ){
			Log.i(TAG, "@*@*@ getBitmap : DOWNLOADING IMAGE : id = " + image.getId() + " @*@*@");
			InputStream is = null;
			OutputStream os = null;
			
			try {
				URL url = new URL(image.getImageUrl());
								
				is = url.openStream();
				
				// The download is written to the id's file and decoded from there, so it gets the
				// same scaling as a disk hit.
				os = new FileOutputStream(f);
				
				writeToDisk(is, os);
				
				// the bitmap is decoded from the file written to disk
				b = decodeFile(f,image.getDownSampleWidth(),image.getDownSampleHeight(),image.getFitWidth(),image.getFitHeight(), image.getMaxWidth(), image.getMaxHeight());		
			
			} catch (Exception e) {
				e.printStackTrace();
				// a cut download would read as a cached image from then on
				f.delete();
				b = null;
			} finally {
				try {
					if(is != null){
						is.close();
					}
					if(os != null){
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
		}		
		return b;
	}
	
	private void writeToDisk(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];		
		int count = 0;
		// Only count bytes are written because a read can fill less than the buffer; -1 marks end
		// of stream.
		while((count = is.read(bytes, 0, 1024)) != -1){
			os.write(bytes, 0, count);
		}
	}

	// Decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f, float downSampleWidth, float downSampleHeight, int fitWidth, int fitHeight, int maxWidth, int maxHeight) {
		Bitmap b = null;
		try {

			// Down-sampling takes precedence; fit and max sizes apply only when both down-sample
			// sizes are zero or less.
			boolean downSample = (downSampleWidth > 0 || downSampleHeight > 0);
			if(downSample){
				// Decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				// The bounds-only pass reads outWidth and outHeight without allocating pixels, so
				// the stream is reopened for the real decode.
				o.inJustDecodeBounds = true;
				InputStream in = new FileInputStream(f);
				BitmapFactory.decodeStream(in, null, o);
				in.close();
	
				// Find the scale value
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;
				while (true) {
					// Halves while both halves stay at or above the targets, giving a power-of-two
					// inSampleSize: 1000x800 with target width 200 and height 0 goes 500x400,
					// 250x200, then stops since 125 < 200, so scale is 4.
					if ((width_tmp / 2 < downSampleWidth)
							|| (height_tmp / 2 < downSampleHeight)) {
						break;
					}
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}
	
				// Decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				o2.inTempStorage = new byte[16 * 1024]; // 16kb
				in = new FileInputStream(f);
				b = BitmapFactory.decodeStream(in, null, o2);
				in.close();
			}
			else {
				//Fit to width or height as long as they are more than 0.
				InputStream in = new FileInputStream(f);
				Bitmap sourceBitmap = BitmapFactory.decodeStream(in);	
				in.close();
				
				if(sourceBitmap != null){
					// Scales uniformly by the width ratio when strictly wider, otherwise the
					// height ratio, so the other side may miss its fit size: 400x200 with fit
					// 100x100 gives 0.25 and a 100x50 bitmap.
					if(fitWidth > 0 && fitHeight > 0){
						Matrix matrix = new Matrix();
						boolean scaleHorizontally = sourceBitmap.getWidth() > sourceBitmap.getHeight() ? true : false;
						float scaleWidth = ((float) fitWidth) / (float)sourceBitmap.getWidth();
						float scaleHeight = ((float) fitHeight) / (float)sourceBitmap.getHeight();
						
						if (scaleHorizontally) {
							matrix.setScale(scaleWidth, scaleWidth);
						} else {
							matrix.setScale(scaleHeight, scaleHeight);
						}
						
						b = Bitmap.createBitmap(sourceBitmap, 0, 0,
								sourceBitmap.getWidth(), sourceBitmap.getHeight(),
								matrix, true);
						sourceBitmap.recycle();
					}
					else if(maxWidth > 0 && maxHeight > 0 && (sourceBitmap.getWidth() > maxWidth || sourceBitmap.getHeight() > maxHeight)){
						// Shrinks only when a side exceeds its maximum, with the same side choice
						// as the fit branch; smaller images keep their size.
						Matrix matrix = new Matrix();
						boolean scaleHorizontally = sourceBitmap.getWidth() > sourceBitmap.getHeight() ? true : false;
						float scaleWidth = ((float) maxWidth) / (float)sourceBitmap.getWidth();
						float scaleHeight = ((float) maxHeight) / (float)sourceBitmap.getHeight();
						
						if (scaleHorizontally) {
							matrix.setScale(scaleWidth, scaleWidth);
						} else {
							matrix.setScale(scaleHeight, scaleHeight);
						}
						
						b = Bitmap.createBitmap(sourceBitmap, 0, 0,
								sourceBitmap.getWidth(), sourceBitmap.getHeight(),
								matrix, true);
						sourceBitmap.recycle();
					}
					else {
						//Keep the size as it is.
						b = sourceBitmap;
					}
				}
			}
			
			
		} catch (IOException e) {
			// A missing or unreadable file gives null, which getBitmap treats as a cache miss.
			Log.e(TAG, e.getMessage());
			b = null;
		}
		return b;
	}
	
	class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true){
					// thread waits until there are images in the
					// queue to be loaded
					synchronized (imageQueue.imagesToLoad) {
						if (imageQueue.imagesToLoad.size() == 0)
							imageQueue.imagesToLoad.wait();
					}
					if (imageQueue.imagesToLoad.size() != 0) {
						ImageToLoad image = null;
						synchronized (imageQueue.imagesToLoad) {
							// clean may have emptied the queue since the check above
							if (imageQueue.imagesToLoad.size() == 0)
								continue;
							//Retrieve the image from the queue
							image = imageQueue.imagesToLoad.pop();
						}
						
						Bitmap b = getBitmap(image, true);
						
						// Without a handler nothing is cached in memory or posted; only the disk
						// file from getBitmap remains.
						if(image.hasHandler() && b != null) {
							FastBitmapDrawable drw = new FastBitmapDrawable(b);
							Log.i(TAG, "caching image (in memory) : bmp = " + image.getId());
							
							if(image.doCache())
								mMemCache.put(image.getId(), new SoftReference<FastBitmapDrawable>(drw), DateUtils.HOUR_IN_MILLIS);
							
							// A request with a handler must also have an ImageView, since its tag
							// is read here.
							Object tag = image.getImageView().getTag();
							
							// A null tag, or one equal to the URL, means the view still wants this
							// image; any other tag means it was given another request.
							if(tag == null || (tag != null && tag.equals(image.getImageUrl()))){
								Message msg = image.getHandler().obtainMessage(ImageLoaderHandler.MSG_LOAD_IMAGE);
								Bundle data = new Bundle();
								
								data.putParcelable(ImageLoaderHandler.EXTRA_DRAWABLE, drw);								
								msg.setData(data);								
								msg.sendToTarget();	
							} else {
								Log.d(TAG,"ABORTING: imageview was reused.");
							}							
						}						
					}
					// An interrupt during wait ends the thread through InterruptedException; one
					// during a load is seen here after that image finishes.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}			
		}
	}

	/** 
	 * Image queue
	 * Retrieving images
	 *
	 */
	class ImageQueue {
		//stack of images to download
		private Stack<ImageToLoad> imagesToLoad = new Stack<ImageToLoad>();
		
		/** Removes all instances of this ImageView */
		public void clean(ImageView view) {
			for(int j = 0; j != imagesToLoad.size();)
				try {
					if(imagesToLoad.get(j).getImageView() != null && imagesToLoad.get(j).getImageView() == view){
						// j advances only when nothing is removed, because remove shifts later
						// entries down into slot j.
						imagesToLoad.remove(j);
					}						
					else
						++j;
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				
		}
	}
		
	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	public static void cleanupCache() {
		for (LRUCache.Item item : mMemCache.values()) {
			SoftReference<FastBitmapDrawable> d = (SoftReference<FastBitmapDrawable>) item.value;
			FastBitmapDrawable drw = d.get();
			if (drw != null) { 
				drw.setCallback(null);
			}
		}
	}

	public static void clearFileCache() {
		// Removes every entry directly in the context's cache directory, not only files written by
		// this class.
		for (File f : mDiskCacheDir.listFiles()) {
			f.delete();
		}
	}
	
	public static void clearInMemoryCache(){
		mMemCache.clear();
	}

	// //////////////////////////////////////////////////////////
	// Callback implementations
	// //////////////////////////////////////////////////////////	
	
	@Override
	public void onRemoveItem(LRUCache.Item old_item) {
		//Do nothing for now
	}
}
