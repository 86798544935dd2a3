package com.dorvofen.phuncore.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An in-memory cache of at most maxSize entries that drops the least recently used one, each
 * entry kept for the time to live given with it. The listener is told of every entry dropped.
 */
public class ImageMemoryCache<K, V> {

    /** One entry: its key, its value and the time (millis) it expires. */
    public static class CacheEntry {
        public final Object key;
        public final Object value;
        public final long expires;

        CacheEntry(Object key, Object value, long expires) {
            this.key = key;
            this.value = value;
            this.expires = expires;
        }
    }

    private final LinkedHashMap<K, CacheEntry> map = new LinkedHashMap<K, CacheEntry>(16, .75F, true);
    private final CacheRemoveListener listener;
    private final int maxSize;

    public ImageMemoryCache(CacheRemoveListener listener, int maxSize) {
        this.listener = listener;
        this.maxSize = maxSize;
    }

    /**
     * @param timeToLive milliseconds from now the entry stays
     */
    public synchronized void put(K key, V value, long timeToLive) {
        map.put(key, new CacheEntry(key, value, System.currentTimeMillis() + timeToLive));
        if (map.size() > maxSize) {
            Iterator<CacheEntry> eldest = map.values().iterator();
            CacheEntry entry = eldest.next();
            eldest.remove();
            listener.onRemoveItem(entry);
        }
    }

    public synchronized boolean containsKey(K key) {
        CacheEntry entry = map.get(key);
        if (entry != null && entry.expires < System.currentTimeMillis()) {
            map.remove(key);
            listener.onRemoveItem(entry);
            return false;
        }
        return entry != null;
    }

    @SuppressWarnings("unchecked")
    public synchronized V get(K key) {
        return containsKey(key) ? (V) map.get(key).value : null;
    }

    public synchronized void remove(K key) {
        CacheEntry entry = map.remove(key);
        if (entry != null) {
            listener.onRemoveItem(entry);
        }
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized List<CacheEntry> entries() {
        return new ArrayList<CacheEntry>(map.values());
    }

    public synchronized void clear() {
        map.clear();
    }
}
