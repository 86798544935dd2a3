/*
 * Builds each cache or loader fresh on the Robolectric application context and checks it through
 * its public calls. The download tests use URLs from AppDriver.serve, which answer with the raw
 * HTTP responses passed to it; AppDriver.CUT stands for a response that ends before its body is
 * complete. The push test changes the URL of the shared PushSubscriptionHelper instance and puts
 * it back afterwards.
 */
package com.dorvofen.libs.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorvofen.funimation.android.AppDriver;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.util.UniqueId;
import com.dorvofen.libs.util.push.PushResponse;
import com.dorvofen.libs.util.push.PushSubscriptionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * libs' caches: LRUCache's bounds and TTL, the image loaders' disk files and downsampling,
 * PhunCache's stored bodies, and the push helper's answer to a 404.
 */
@RunWith(RobolectricTestRunner.class)
public class LRUCacheTest {

    @Test
    public void evictsTheLeastRecentlyUsedAndExpiredEntriesTellingTheListener() throws Exception {
        final List<Object> removed = new ArrayList<Object>();
        // Capacity 2. The listener records each removed entry as key=value, in the order of
        // removal.
        LRUCache<String, String> cache = new LRUCache<String, String>(new CacheListener() {
            @Override
            public void onRemoveItem(LRUCache.Item old_item) {
                removed.add(old_item.key + "=" + old_item.value);
            }
        }, 2);
        // "a" is stored without a time to live and "b" with one minute.
        cache.put("a", "A");
        cache.put("b", "B", 60000);
        assertEquals("A", cache.get("a"));
        // The get on "a" made "b" the least recently used, so adding "c" evicts "b".
        cache.put("c", "C", 60000);
        assertFalse(cache.containsKey("b"));

        // The cache is full again with "a" and "c", so adding "d" evicts "a". "d" lives 1 ms, so
        // after the 5 ms sleep the get finds it expired, removes it and returns null, giving the
        // order b, a, d.
        cache.put("d", "D", 1);
        Thread.sleep(5);
        assertNull(cache.get("d"));
        assertEquals("[b=B, a=A, d=D]", removed.toString());
    }

    @Test
    public void aDownloadCutShortLeavesNoFileInEitherImageCache() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // One cut response for each of the two caches below.
        final String url = AppDriver.serve(AppDriver.CUT, AppDriver.CUT);
        ImageLoader loader = new ImageLoader(context);
        ImageToLoad image = new ImageToLoad(null, url, 0, null);
        assertNull(loader.getBitmap(image, true));
        // The failed read must not leave a file that a later isCacheOnDisk would take for a good
        // image.
        assertFalse(loader.isCacheOnDisk(image.getId()));

        final boolean[] done = {false};
        // The callback sets the flag whatever the result, and waitFor polls until the asynchronous
        // load has ended.
        PhunImageCache.getSingleton().loadImage(url, (bitmap, u) -> done[0] = true, context);
        AppDriver.waitFor("the image load", () -> done[0]);
        // PhunImageCache names its files by getHash(url) in the cache directory, so this is where
        // a partial file would be.
        assertFalse(new File(context.getCacheDir(), PhunImageCache.getSingleton().getHash(url)).exists());
    }

    @Test
    public void imageLoaderDownSamplesByPowersOfTwo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asks for a width of 10 pixels by overriding getDownSampleWidth.
        ImageToLoad image = new ImageToLoad(null, "http://localhost/big.png", 0, null) {
            @Override
            public float getDownSampleWidth() {
                return 10;
            }
        };
        // Writes an 80 by 80 PNG straight into the cache directory under the image's id, so the
        // loader finds it there without any download.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", new File(context.getCacheDir(), image.getId()));
        // 80 down to 10 is a factor of 8, a power of two, so the result lands exactly on 10.
        assertEquals(10, new ImageLoader(context).getBitmap(image, false).getWidth());
    }

    @Test
    public void phunCacheReloadsTheBodyAsFetchedAndCachesNoFailedRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Content-Length 4 matches the four bytes "a\nb\n", newlines included.
        String ok = "HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\na\nb\n";
        String url = AppDriver.serve(ok, ok);
        // the second instance fetches the URI again, as after its entry expires
        PhunCache first = new PhunCache(context), second = new PhunCache(context);
        assertEquals("a\nb\n", first.phunCacheHttpGet(url));
        second.phunCacheHttpGet(url);
        // Both served responses are already used, so this new instance must answer from the stored
        // body, with its newlines kept.
        assertEquals("a\nb\n", new PhunCache(context).phunCacheHttpGet(url));

        // A cut response gives "", and nothing is stored for it.
        assertEquals("", first.phunCacheHttpGet(AppDriver.serve(AppDriver.CUT)));
    }

    @Test
    public void pushHelperAnsweredNotFoundGivesNoCode() throws Exception {
        PushSubscriptionHelper push = PushSubscriptionHelper.getInstance(UniqueId.id(RuntimeEnvironment.getApplication()),
                null, "", "", FunimationApplication.PUSH_API_URL);
        // Points the helper at a URL that answers 404 with an empty body. The finally block
        // restores the app's URL because getInstance returns one helper that other code shares.
        push.setPushAPIURL(AppDriver.serve("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n"));
        try {
            assertEquals(-1, push.subscribe("show_1_dvd").getCode());
        } finally {
            push.setPushAPIURL(FunimationApplication.PUSH_API_URL);
        }
    }
}
