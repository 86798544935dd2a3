package com.dorvofen.libs.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** libs' LRUCache: the least recently used goes beyond the bound, an entry goes after its TTL, the listener is told. */
public class LRUCacheTest {

    @Test
    public void evictsTheLeastRecentlyUsedAndExpiredEntriesTellingTheListener() throws Exception {
        final List<Object> removed = new ArrayList<Object>();
        LRUCache<String, String> cache = new LRUCache<String, String>(new CacheListener() {
            @Override
            public void onRemoveItem(LRUCache.Item old_item) {
                removed.add(old_item.key + "=" + old_item.value);
            }
        }, 2);
        cache.put("a", "A");
        cache.put("b", "B", 60000);
        assertEquals("A", cache.get("a"));
        cache.put("c", "C", 60000);
        assertFalse(cache.containsKey("b"));

        cache.put("d", "D", 1);
        Thread.sleep(5);
        assertNull(cache.get("d"));
        assertEquals("[b=B, a=A, d=D]", removed.toString());
    }
}
