package com.dorvofen.libs.cache;

/**
 * Basic caching capabilities. Must use it synchronized
 * for thread safety.
 *
 */


interface Cache<K extends Comparable, V>{
	
	/**
	 * Adds the value to the cache under the specified key.
	 * @param key Key for the value object
	 * @param value Object to cache
	 */
	public void put (K key, V value);

	/**
	 * Adds the value to the cache under the specified key.
	 * @param key Key for the value object. This key must be
	 * Comparable.
	 * @param value Object to cache
	 * @param expiry Time to live for this object, in milliseconds from now
	 */
	public void put (K key, V value, long expiry);

	/**
	 * Returns an object form the cache with the specified key.
	 * Keys must implement the Comparable interface.
	 * @param key The key to get the value for.
	 */
	public V get (K key);


    /**
     * Removes the value in the cache for the given key. 
     * Keys must implement the Comparable interface.
     */
    public void remove(K key);

	/**
	 * Checks if a key exists in the cache.
	 * @return True if the key exists.
	 */
	public boolean containsKey(K key);
	
	/**
	 * Method to get the current size of the cache.
	 * Note: Subclasses should us Pair for their internal 
	 * representations of objects.
	 * @return The current size of the cache.
	 */
	public int size();
	
	/**
	 * Gets list of all cached object pairs.
	 * Note: Subclasses should us Pair for their internal 
	 * representations of objects.
	 * @return The array of all pairs in the cache.
	 */
	public Pair[] getAll();
	

}
