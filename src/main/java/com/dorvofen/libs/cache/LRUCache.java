package com.dorvofen.libs.cache;

import com.dorvofen.phuncore.cache.ImageMemoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A cache of at most maxItems entries that drops the least recently used one, each entry kept for
 * the time to live given with it. The entries live in phuncore's ImageMemoryCache, whose methods
 * are synchronized; the listener is told of every entry evicted, expired or removed.
 */
public class LRUCache<K extends Comparable, V> implements Cache<K, V> {

    /** One entry, as the listener and values() see it. */
    public static class Item<K extends Comparable, V> extends Pair<K, V> {
        Item(K key, V value) {
            super(key, value);
        }
    }

    private final ImageMemoryCache<K, Item<K, V>> mItems;

    public LRUCache(final CacheListener listener, int maxItems) {
        mItems = new ImageMemoryCache<K, Item<K, V>>(e -> listener.onRemoveItem((Item) e.value), maxItems);
    }

    /** Kept until evicted or removed: half of Long.MAX_VALUE millis is a time to live no clock reaches. */
    @Override
    public void put(K key, V value) {
        put(key, value, Long.MAX_VALUE / 2);
    }

    @Override
    public void put(K key, V value, long expiry) {
        mItems.put(key, new Item<K, V>(key, value), expiry);
    }

    @Override
    public V get(K key) {
        Item<K, V> item = mItems.get(key);
        return item == null ? null : item.value;
    }

    @Override
    public void remove(K key) {
        mItems.remove(key);
    }

    @Override
    public boolean containsKey(K key) {
        return mItems.containsKey(key);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Pair[] getAll() {
        return values().toArray(new Pair[0]);
    }

    public List<Item> values() {
        List<Item> items = new ArrayList<Item>();
        for (ImageMemoryCache.CacheEntry entry : mItems.entries()) {
            items.add((Item) entry.value);
        }
        return items;
    }

    public void clear() {
        mItems.clear();
    }
}
