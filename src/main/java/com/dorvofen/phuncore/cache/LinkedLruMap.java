package com.dorvofen.phuncore.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PhunCache's in-memory map: in access order, it drops the least recently used item past 200.
 */
@SuppressWarnings("serial")
class LinkedLruMap extends LinkedHashMap<String, CacheItem> {

    private static final int CAPACITY = 200;

    LinkedLruMap(PhunCache owner, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
        return size() > CAPACITY;
    }
}
