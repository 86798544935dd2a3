/*
 * Checks when PhunCache.phunCacheHttpGet answers from its disk files, from the network, or with
 * "", using files written here in its own format through the cached helper. reset runs before and
 * after every test: it stops the AppDriver server and clears PhunCache's private static instance
 * by reflection, so getCache builds a new cache. Other tests cover ImageMemoryCache eviction and
 * time to live, HashingUtils.md5 and the image loader after a broken download.
 */
package com.dorvofen.phuncore.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvofen.funimation.android.AppDriver;
import com.dorvofen.phuncore.util.helpers.HashingUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The rules under the config and image caches: freshness, the stale answer, LRU and time to live. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    /**
     * The config address on port 8089; the first test adds "&fresh" to it to get a second,
     * separate cache key.
     */
    private static final String CONFIG = "http://localhost:8089/config/?sdk=funimation-android";

    @Before
    @After
    public void reset() throws Exception {
        AppDriver.stopServer();
        // Clears the singleton so that an earlier test's instance, and anything it holds in
        // memory, cannot answer for this one.
        Field instance = PhunCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Writes a cache file as PhunCache does, the entry expiring at the given offset from now. */
    private static void cached(Context context, String url, String data, long expiresIn) throws Exception {
        // Files go in the cache directory's "text" folder, named by the md5 of the URL and holding
        // the data with an absolute expiry time in milliseconds. A negative offset stores an entry
        // that has already expired.
        File dir = new File(context.getCacheDir(), "text");
        dir.mkdirs();
        JSONObject item = new JSONObject().put("data", data).put("expires", System.currentTimeMillis() + expiresIn);
        try (FileOutputStream out = new FileOutputStream(new File(dir, HashingUtils.md5(url)))) {
            out.write(item.toString().getBytes("UTF-8"));
        }
    }

    @Test
    public void configCacheAnswersFreshWithoutNetworkAndStaleOnlyWhenAllowed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cached(context, CONFIG + "&fresh", "fresh", 60000);
        cached(context, CONFIG, "stale", -1000);
        PhunCache cache = PhunCache.getCache(context);

        // The server is not started yet, so this answer can only come from the fresh file.
        assertEquals("fresh", cache.phunCacheHttpGet(CONFIG + "&fresh"));
        // The second argument allows a stale answer: with false, the expired entry and the
        // unreachable server give "".
        assertEquals("", cache.phunCacheHttpGet(CONFIG, false));
        assertEquals("stale", cache.phunCacheHttpGet(CONFIG, true));

        AppDriver.startServer();
        // With the server up, an expired entry is fetched again and the network's config wins over
        // the stale file.
        String answer = cache.phunCacheHttpGet(CONFIG, true);
        assertEquals("Funimation", new JSONObject(answer).getJSONObject("information").getString("name"));
        AppDriver.stopServer();
        // After the server stops, the same text comes back with stale answers disallowed, so the
        // fetch above stored a fresh entry.
        assertEquals(answer, cache.phunCacheHttpGet(CONFIG, false));
    }

    @Test
    public void imageMemoryCacheEvictsTheLeastRecentlyUsedAndExpiredEntries() throws Exception {
        final List<Object> removed = new ArrayList<Object>();
        // Capacity 2, and the listener records the keys it is told about, in order.
        ImageMemoryCache<String, String> cache = new ImageMemoryCache<String, String>(new CacheRemoveListener() {
            @Override
            public void onRemoveItem(ImageMemoryCache.CacheEntry e) {
                removed.add(e.key);
            }
        }, 2);
        cache.put("a", "A", 60000);
        cache.put("b", "B", 60000);
        assertEquals("A", cache.get("a"));
        // The get on "a" left "b" least recently used, so "c" evicts "b".
        cache.put("c", "C", 60000);
        assertFalse(cache.containsKey("b"));
        assertTrue(cache.containsKey("a") && cache.containsKey("c"));

        // Evicts "a", now the least recently used. After 5 ms "d" has expired, so get removes it
        // and returns null, giving b, a, d.
        cache.put("d", "D", 1);
        Thread.sleep(5);
        assertNull(cache.get("d"));
        assertEquals("[b, a, d]", removed.toString());
    }

    @Test
    public void anErrorStatusOrABrokenReadKeepsTheStaleAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One address the server answers with an error status, and one whose response is cut
        // short.
        String unknown = "http://localhost:8089/config/?sdk=unknown", broken = AppDriver.serve(AppDriver.CUT);
        cached(context, unknown, "stale", -1000);
        cached(context, broken, "stale", -1000);
        PhunCache cache = PhunCache.getCache(context);
        AppDriver.startServer();
        // With stale answers allowed, neither a failed status nor a broken read may replace the
        // stored entry.
        assertEquals("stale", cache.phunCacheHttpGet(unknown, true));
        assertEquals("stale", cache.phunCacheHttpGet(broken, true));
    }

    @Test
    public void md5KeepsLeadingZeros() {
        // Comparing all 32 hex characters catches any byte written without its leading zero, which
        // would shorten the string.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashingUtils.md5(""));
    }

    @Test
    public void aBrokenImageDownloadLeavesNoFileInTheDiskCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoader loader = new ImageLoader(context);
        ImageToLoad broken = new ImageToLoad(null, AppDriver.serve(AppDriver.CUT), 0);
        // Only the disk is checked, not the returned bitmap.
        loader.getBitmap(broken, true);
        assertFalse(loader.isCacheOnDisk(broken.getId()));
    }
}
