package com.dorvofen.phuncore.cache;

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
 * 
 * Class for loading, persisting and displaying images (primarily remote assets).
 * 
 * 
 */
public class ImageLoader implements CacheRemoveListener {

    /**
     * These two fields are static and shared by every loader. Each constructor replaces them, so
     * the static cleanup methods act on the most recently built loader's cache.
     */
    private static File cacheDir;
    private static ImageMemoryCache<String, SoftReference<FastBitmapDrawable>> memoryCache;
    LoadQueue queue;
    LoaderThread loaderThread;
    private static final int MAX_SIZE = 100000;
	private final String tag = "ImageLoader";

    /**
     * Constructs loader with a specific memory cache size.
     * 
     * @param context
     * @param cacheSize
     */
    public ImageLoader(Context context, int cacheSize) {
        queue = new LoadQueue();
        loaderThread = new LoaderThread();
        memoryCache = new ImageMemoryCache<String, SoftReference<FastBitmapDrawable>>(this, cacheSize);

        // One step below normal priority, so downloading and decoding yield to the UI thread.
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        cacheDir = context.getCacheDir();

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Evicted entries need no cleanup here because the values are soft references.
     */
    @Override
    public void onRemoveItem(ImageMemoryCache.CacheEntry e) {
    }

    /**
     * Constructs loader with default memory cache (50 images).
     * 
     * @param context
     */
    public ImageLoader(Context context) {
        this(context, 50);
    }

    /**
     * Handles setting an image on a given list view item. 
     * 
     * This manages checking cached data, loading if necessary, and setting a default image.
     * 
     * @param item
     */
    public void displayImage(ImageToLoad item) {
        // A memory hit needs an ImageView and a soft reference the GC has not cleared. Any other
        // case falls through to a reload.
        if (item != null && item.getId() != null) {
            if (memoryCache.containsKey(item.getId())) {
                if (item.getImageView() != null) {
                    SoftReference<FastBitmapDrawable> ref = memoryCache.get(item.getId());
                    FastBitmapDrawable d = null;

                    if (ref != null) {
                        d = ref.get();
                    }

                    if (d != null) {
                        item.getImageView().setImageDrawable(d);
                        return;
                    }
                }
            }

            enqueue(item);
        }

        // The placeholder shows until the loader's handler delivers the bitmap. With no default
        // resource (id <= 0) the view is cleared, so this path needs a non-null ImageView.
        if (item.getDefaultImageResId() > 0) {
            item.showDefaultImage();
        } else {
            item.getImageView().setImageDrawable(null);
        }
    }

    /**
     * Queues an image for loading so that it can be stored in cache.
     * 
     * @param item
     */
    public void cacheImage(ImageToLoad item) {
        // Requests without an id are dropped. All others are queued whether or not memory holds
        // the image.
        if (item == null || item.getId() == null) {
            return;
        }

        if (memoryCache.containsKey(item.getId())) {
            SoftReference<FastBitmapDrawable> ref = memoryCache.get(item.getId());
            FastBitmapDrawable d = null;

            if (ref != null) {
                d = ref.get();
            }
        }

        enqueue(item);
    }

    private void enqueue(ImageToLoad item) {
        if (item.getImageView() != null) {
            // Drops older pending requests for the same view, so a recycled list row loads only
            // its newest image.
            queue.removeForView(item.getImageView());
        }

        synchronized (queue.items) {
            // The queue is a stack, so the most recent request is served first. notifyAll wakes
            // the loader if it is waiting.
            queue.items.push(item);
            queue.items.notifyAll();
        }

        // The thread starts lazily on the first request. A Java thread can start only once, so
        // after stopThread ends it, later requests stay queued.
        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        }
    }

    public boolean isCacheOnDisk(String id) {
        // The id is used directly as the file name in the cache directory.
        File fCache = new File(cacheDir, id);
        return fCache.exists();
    }
    
    public Uri getUri(ImageToLoad item) {
    	return isCacheOnDisk(item.getId()) ? Uri.parse(cacheDir.getPath() + "/" + item.getId()) : null;
    }

    /**
     * Returns the bitmap for the specified image from the disk cache, downloading
     * and caching it first if necessary and allowed.
     * 
     * @param item
     * @param freshData whether the image may be downloaded
     * @return
     */
    public Bitmap getBitmap(ImageToLoad item, boolean freshData) {
        File fCache = new File(cacheDir, item.getId());

        // The disk copy is tried first. Decoding returns null when the file does not exist.
        Bitmap b = decodeSampledBitmap(fCache, item.getDownSampleWidth(), item.getDownSampleHeight(), item.getFitWidth(), item.getFitHeight(), item.getMaxWidth(), item.getMaxHeight());
        if (b != null) {
            return b;
        } else if (freshData && item.getImageUrl() != null && item.getImageUrl().length() > 0) {
            InputStream is = null;
            OutputStream os = null;

            try {
                URL imageUrl = new URL(item.getImageUrl());
                is = imageUrl.openStream();
                // The download is written to the cache file and then decoded from that file. On
                // any error the stack trace is printed, the partial file deleted and null returned.
                os = new FileOutputStream(fCache);
                copyStream(is, os);
                b = decodeSampledBitmap(fCache, item.getDownSampleWidth(), item.getDownSampleHeight(), item.getFitWidth(), item.getFitHeight(), item.getMaxWidth(), item.getMaxHeight());
            } catch (Exception ex) {
                ex.printStackTrace();
                fCache.delete();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b;
    }

    private void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 1024-byte chunks. A read or write error is thrown to the caller.
        byte[] bytes = new byte[1024];

        while (true) {
            int count = is.read(bytes, 0, 1024);
            if (count == -1) {
                return;
            }

            os.write(bytes, 0, count);
        }
    }

    /**
     * Decodes and downsamples an image, or scales it to fit or maximum dimensions.
     * 
     * @param imageFile
     * @param downSampleWidth
     * @param downSampleHeight
     * @param fitWidth
     * @param fitHeight
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    private Bitmap decodeSampledBitmap(File imageFile, float downSampleWidth, float downSampleHeight, int fitWidth, int fitHeight, int maxWidth, int maxHeight) {
        Bitmap b = null;

        try {
            if (downSampleWidth > 0 || downSampleHeight > 0) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the dimensions, without allocating pixels.
                o.inJustDecodeBounds = true;
                FileInputStream in = new FileInputStream(imageFile);
                BitmapFactory.decodeStream(in, null, o);
                in.close();

                int inSampleSize = 1;
                int width = o.outWidth;
                int height = o.outHeight;

                // Halves while both halves still reach the targets, so inSampleSize is always a
                // power of two. Example: 1600x1200 with target 300x300 gives 800x600, then
                // 400x300, then stops (200 < 300), so inSampleSize is 4. An unset target of -1
                // never stops the loop, so only the set side limits it.
                while (true) {
                    if (width / 2 < downSampleWidth || height / 2 < downSampleHeight) {
                        break;
                    }

                    width /= 2;
                    height /= 2;
                    inSampleSize *= 2;
                }

                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = inSampleSize;
                o2.inTempStorage = new byte[16384];
                in = new FileInputStream(imageFile);
                b = BitmapFactory.decodeStream(in, null, o2);
                in.close();
                
            } else {
                FileInputStream in = new FileInputStream(imageFile);
                b = BitmapFactory.decodeStream(in);
                in.close();
                
                if (b != null) {
                	Bitmap scaled;
                
	                // Fit and max scaling apply only when no downsample size is set; fit wins over
	                // max. Landscape images scale to the width, others to the height, and this may
	                // enlarge them. Example: 800x400 fit to 200x200 gives a ratio of 0.25, so
	                // 200x100.
	                if (fitWidth > 0 && fitHeight > 0) {
	                    Matrix m = new Matrix();
	                    boolean isLandscape = b.getWidth() > b.getHeight();
	                    float ratio = 1;
	                    
	                    if (isLandscape) {
	                        ratio = (float) fitWidth / (float) b.getWidth();
	                        m.setScale(ratio, ratio);
	                    } else {
	                        ratio = (float) fitHeight / (float) b.getHeight();
	                        m.setScale(ratio, ratio);
	                    }
	
	                     scaled = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	                     b.recycle();
	                     b = scaled;
	                     scaled = null;
	                } else if (maxWidth > 0 && maxHeight > 0 && (b.getWidth() > maxWidth || b.getHeight() > maxHeight)) {
	                    Matrix m = new Matrix();
	                    boolean isLandscape = b.getWidth() > b.getHeight();
	                    float ratio = 1;
	                    
	                    if (isLandscape) {
	                        ratio = (float) maxWidth / (float) b.getWidth();
	                        m.setScale(ratio, ratio);
	                    } else {
	                        ratio = (float) maxHeight / (float) b.getHeight();
	                        m.setScale(ratio, ratio);
	                    }
	
	                     scaled = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	                     b.recycle();
	                     b = scaled;
	                     scaled = null;
	                }
                }
            }
        } catch (IOException e) {
            // A missing file or a failed close is caught; in that case the result is null.
            Log.e(tag, e.getMessage());
        }

        return b;
    }

    /**
     * Queue of requested images to display
     */
    class LoadQueue {

        private Stack<ImageToLoad> items = new Stack<ImageToLoad>();

        public void removeForView(ImageView view) {
            int i = 0;

            // The index advances only when nothing was removed, because removal shifts the later
            // items down.
            while (i < items.size()) {
                try {
                    if ((items.get(i).getImageView() != null) && (items.get(i).getImageView() == view)) {
                        items.remove(i);
                    } else {
                        i++;
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Background thread that processes an image request queue and dispatches UI
     * updates when the bitmap has been loaded.
     * 
     */
    class LoaderThread extends Thread {

        @Override
        public void run() {
            try {
                while (true) {
                    // Waits while the queue is empty. The size is checked again after waking,
                    // because the loop also runs on without a pop. Both checks hold the queue's
                    // lock, so a push or a removal cannot slip in between check and wait or pop.
                    synchronized (queue.items) {
                        if (queue.items.size() == 0) {
                            queue.items.wait();
                        }
                    }

                    if (queue.items.size() != 0) {
                        ImageToLoad item = null;

                        synchronized (queue.items) {
                            if (queue.items.size() == 0) {
                                continue;
                            }
                            item = queue.items.pop();
                        }

                        Bitmap b = getBitmap(item, true);

                        if (item.hasHandler() && b != null) {
                            FastBitmapDrawable drw = new FastBitmapDrawable(b);
                            // The handler receives message code 100 with the drawable under the
                            // key "drw".
                            Message msg = item.getHandler().obtainMessage(ImageLoadHandler.MSG_LOAD_IMAGE);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("drw", drw);
                            msg.setData(bundle);
                            msg.sendToTarget();

                            // Only drawables that reached a handler are cached. Failed loads and
                            // items without a handler leave memory untouched.
                            if (item.doCache()) {
                                // keep the drawable in memory for one hour
                                memoryCache.put(item.getId(), new SoftReference<FastBitmapDrawable>(drw), DateUtils.HOUR_IN_MILLIS);
                            }
                        }
                    }

                    // An interrupt during wait() throws and ends the loop. This check covers an
                    // interrupt that arrives while a load is running.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public void stopThread() {
        loaderThread.interrupt();
    }

    public static void cleanupCache() {
        for (ImageMemoryCache.CacheEntry entry : memoryCache.entries()) {
            // Detaches the drawables from their views. The entries themselves stay in the cache.
            FastBitmapDrawable fbd = ((SoftReference<FastBitmapDrawable>) entry.value).get();

            if (fbd != null) {
                fbd.setCallback(null);
            }
        }
    }

    public static void clearFileCache() {
        // cacheDir is the app's whole cache directory, so every plain file in it is deleted.
        // Non-empty subdirectories survive because File.delete fails on them.
        File[] cacheItems = cacheDir.listFiles();

        for (File f : cacheItems) {
            f.delete();
        }
    }

    public static void clearInMemoryCache() {
        memoryCache.clear();
    }
}
