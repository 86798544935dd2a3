package com.dorvofen.libs.cache;

/**
 * A listener callback for the LRUCache class.
 *
 */

public interface CacheListener{
	/**
	 * Called when an item is removed from the cache.
	 * @param old_item The item that was removed.
	 */
	void onRemoveItem(LRUCache.Item old_item);
}
