package com.dorvofen.libs.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A simple url image cache.
 * 
 * Features:
 * 	Store images by a hash of their url.  
 *  Asynchronously load images
 *  Uses WeakReference so if you bump up against the memory limit you might force
 *    a reload (Bitmap memory cannot be re-allocated outside the VM).
 *  Allows manual clearing of the cache
 *  Fires PhunImageCallback when image load is complete (whether it comes from network/file system or is already cached)
 *  Access it through the built in singleton.
 */
public class PhunImageCache {
	private final static String TAG = "PhunImageCache";

	/**
	 * Singleton object.
	 */
	private static PhunImageCache mInstance = null;

	/**
	 * Used for synchronous tasks
	 */
	private final Object mLock = new Object();

	/**
	 * Set the max cache time in milliseconds.
	 */
	private long mCacheTimeOut = CACHE_TIME_OUT;

	/**
	 * Set the maximum disk usage allowed for the entire cache.
	 **/
	private long mMaxCacheSize = MAX_CACHE_SIZE;
	/**
	 * Weak references let the garbage collector reclaim bitmaps under memory pressure; a cleared
	 * entry reads as a miss and forces a reload from disk or network.
	 */
	private HashMap<String, WeakReference<Bitmap>> mCache = new HashMap<String, WeakReference<Bitmap>>();

	/**
	 * mCallBacks stores a list of callbacks that are in progress of being
	 * executed. Since we only load an image via url once and store it we only
	 * load a single UI element (Image View) at a time but we may have a 1000
	 * callbacks waiting.
	 */
	private HashMap<String, List<PhunImageCallback>> mCallBacks = new HashMap<String, List<PhunImageCallback>>();

	/**
	 * A negative timeout means disk files never expire; load only checks file age when the timeout
	 * is zero or more.
	 */
	private static final long CACHE_TIME_OUT = -1;
	private static final long MAX_CACHE_SIZE = 1024000000L;

	/**
	 * Users of PhunImageCache can implement this callback to be notified when
	 * an image is loaded asynchronously.
	 * 
	 */
	public static interface PhunImageCallback {

		/**
		 * If there is an error the drawable will be null.
		 * 
		 * @param image
		 * @param remoteUrl
		 */
		public void onImageLoaded(Bitmap image, String remoteUrl);
	}

	/**
	 * Get or create the PhunImageCache singleton.
	 * 
	 * @return the singleton.
	 */
	public static synchronized PhunImageCache getSingleton() {
		if (mInstance == null) {
			mInstance = new PhunImageCache();
		}
		return mInstance;
	}

	/**
	 * Sets the cache timeout in miliseconds.
	 * 
	 * @param miliseconds
	 *            the amount of time in milliseconds to timeout the cache.
	 */
	public void setCacheTimeOut(Long miliseconds) {
		mCacheTimeOut = miliseconds;
	}

	/**
	 * Get the cache timeout. The default is -1 which means it never times out.
	 * 
	 * @return the amount of time in milliseconds for a cache timeout.
	 */
	public long getCacheTimeOut() {
		return mCacheTimeOut;
	}

	/**
	 * Get the max cache size in bytes.
	 * 
	 * @return the max cahce size in bytes.
	 */
	public long getMaxCacheSize() {
		return mMaxCacheSize;
	}

	/**
	 * Set the max cache size in bytes.
	 * 
	 * @param maxCacheSize
	 *            the desired max cache size in bytes.
	 */
	public void setMaxCacheSize(long maxCacheSize) {
		mMaxCacheSize = maxCacheSize;
	}

	/**
	 * Asynchronously load image via url
	 * 
	 * @param URL
	 * @param callback
	 * @param context
	 */
	@SuppressLint("NewApi")
	public void loadImage(String URL, PhunImageCallback callback,
			Context context) {
		String hash = getHash(URL);

		// just make sure we are only loading the image once.
		synchronized (mLock) {
			List<PhunImageCallback> callbacks = mCallBacks.get(hash);
			if (callbacks != null) {
				// if we already have this image loading (requested but not yet
				// returned)
				// then add this callback to the current list of callbacks
				// waiting for the return.
				if (callback != null)
					callbacks.add(callback);
				return;
			}
			// With a null callback no pending entry is stored, so a later request for the same
			// hash starts its own download instead of waiting on this one.
			List<PhunImageCallback> newCallbacks = new ArrayList<PhunImageCallback>();
			if (callback != null) {
				newCallbacks.add(callback);
				mCallBacks.put(hash, newCallbacks);
			}
		}

		// passing in URL and hash key
		DownloadFilesTask downloader = new DownloadFilesTask();
		// From Honeycomb on, plain execute runs tasks one at a time; the thread pool lets several
		// downloads run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL,
					hash, context);
		} else {
			downloader.execute(URL, hash, context);
		}
	}

	private PhunImageCache() {
	}

	/**
	 * Used to clear the cache
	 */
	public void clear() {
		synchronized (mLock) {
			// note that we don't clear the disk cache because there are some
			// images
			// we like to leave there.

			// we are holding on to the drawable, so if the user hits the memory
			// limits, it will act like the data falls out of cache
			// however the drawable itself may still exist in our singleton
			// until we explicitly clear it.
			for (Iterator<WeakReference<Bitmap>> iterator = mCache.values()
					.iterator(); iterator.hasNext();) {
				WeakReference<Bitmap> item = iterator.next();
				item.clear();
			}
			mCache.clear();
			// Tasks still running find no callback list afterwards and notify nobody.
			mCallBacks.clear();
		}
	}

	/**
	 * Generate hash based on url
	 * 
	 * @param url
	 * @return
	 */
	public String getHash(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(url.getBytes());
			// BigInteger of the digest is signed, so the decimal key may start with a minus sign;
			// it is also the file name in the cache directory. If MD5 is unavailable the raw url
			// becomes the key.
			url = new BigInteger(md.digest()).toString();
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "Unable to md5 hash url: " + url + " Error: "
					+ e.getMessage());
		}
		return url;
	}

	/**
	 * Look up the image in the in-memory cache. Returns null if it is not
	 * cached there.
	 * 
	 * @param hash
	 * @return
	 */
	public Bitmap getDrawableFromCache(String URL, String hash) {
		Bitmap image = null;
		synchronized (mLock) { // since we are dealing with a map we will
								// synchronize its access
			if (mCache.containsKey(hash)) {
				WeakReference<Bitmap> imageRef = mCache.get(hash);
				if (imageRef != null) {
					image = imageRef.get();
					if (image == null) {
						// image must have been GC'd, remove the reference from
						// the
						// hash map
						mCache.remove(hash);
					}
				}
			}
			return image;
		}

	}

	/**
	 * Will load via file system or via network.
	 * 
	 * @param urlString
	 * @param hash
	 * @param context
	 * @return
	 */
	private Bitmap load(String urlString, String hash, Context context) {
		Bitmap image = null;

		try {
			image = getDrawableFromCache(urlString, hash);
			boolean timeout = false;
			File cacheFile = new File(context.getCacheDir(), hash);
			if (mCacheTimeOut >= 0) {
				// lastModified is 0 for a missing file, so with a non-negative timeout a missing
				// file counts as expired. Example: timeout 60000 ms, file written at T, expired
				// once now passes T+60000.
				timeout = cacheFile.lastModified() + mCacheTimeOut < new Date().getTime();
			}

			// An expired file is reloaded even when the bitmap is still in memory.
			if (image == null || timeout) {
				// Delete the cached file on a timeout so it gets downloaded again
				if (timeout) {
					cacheFile.delete();
				}
				// See if the file exists on the file system
				if (!cacheFile.exists()) {
					// trim the oldest files to remain under the max disk usage
					removeFilesFromCacheIfNeeded(context.getCacheDir());

					// Download image from web
					InputStream is = new URL(urlString).openConnection().getInputStream();

					// createNewFile returns false when the file already exists, for instance
					// written by a parallel task; then nothing is written and the existing file is
					// decoded.
					if (cacheFile.createNewFile()) {

						// cache image on file system.
						FileOutputStream fo = new FileOutputStream(cacheFile);
						int size = -1;
						byte[] buffer = new byte[256];
						try {
							while ((size = is.read(buffer)) > 0) {
								fo.write(buffer, 0, size);
							}
						} catch (IOException e) {
							// a cut file would read as cached from then on
							fo.close();
							cacheFile.delete();
							throw e;
						}
						fo.flush();
						fo.close();
					}
				}
				// now decode it from the file system.

				BitmapFactory.Options options = null;

				// decodeFile returns null for a missing or undecodable file; the null is still
				// stored, and getDrawableFromCache drops it on the next lookup.
				image = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);

				synchronized (mLock) {
					mCache.put(hash, new WeakReference<Bitmap>(image));
				}
			}
		} catch (Exception e) {
			// On failure the method returns whatever image held; after a timeout this can be the
			// older in-memory bitmap, otherwise null.
			Log.e(TAG, "Error loading image: " + e.getMessage() + " : " + e);
		}

		return image;
	}

	/**
	 * Files are ordered newest first and their sizes summed; once the running total exceeds the
	 * limit, that file and every older one is deleted. Example: limit 100 and sizes 60, 50, 30
	 * give totals 60, 110, 140, so the last two go. Returns whether the total of all files reached
	 * the limit.
	 */
	private boolean removeFilesFromCacheIfNeeded(File cacheDir) {
		long cacheSize = 0;
		File[] files = cacheDir.listFiles();

		// newest files first, so the oldest ones get deleted
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				return Long.valueOf(file2.lastModified()).compareTo(
						file1.lastModified());
			}
		});

		for (File file : files) {
			cacheSize += file.length();
			if (cacheSize > mMaxCacheSize) {
				file.delete();
			}
		}
		return cacheSize >= mMaxCacheSize;
	}
	
	/**
	 * Thread that will try to load from the file system and fallback to network.
	 * 
	 */
	private class DownloadFilesTask extends
			AsyncTask<Object, Void, ArrayList<Object>> {

		@Override
		protected ArrayList<Object> doInBackground(Object... params) {
			// Argument order must match the execute call in loadImage: url, hash, context.
			String url = (String) params[0];
			String hash = (String) params[1];
			Context context = (Context) params[2];
			Bitmap image = load(url, hash, context);

			ArrayList<Object> returnValues = new ArrayList<Object>();
			returnValues.add(url);
			returnValues.add(hash);
			returnValues.add(image);
			return returnValues;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			// Indexes match the order in which doInBackground adds url, hash and image.
			String url = (String) result.get(0);
			String hash = (String) result.get(1);
			Bitmap image = (Bitmap) result.get(2);

			List<PhunImageCallback> callbacks = null;

			synchronized (mLock) {
				callbacks = mCallBacks.remove(hash);
			}

			// no callbacks registered, or the cache was cleared meanwhile
			if (callbacks == null) {
				return;
			}

			// Callbacks run on the main thread outside the lock; image may be null.
			for (PhunImageCallback callback : callbacks) {
				callback.onImageLoaded(image, url);
			}
		}
	}
}
