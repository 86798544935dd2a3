package com.dorvofen.phuncore.cache;

/**
 * Told when ImageMemoryCache drops an entry.
 */
public interface CacheRemoveListener {

    void onRemoveItem(ImageMemoryCache.CacheEntry e);
}
