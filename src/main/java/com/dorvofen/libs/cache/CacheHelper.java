package com.dorvofen.libs.cache;

import com.dorvofen.phuncore.cache.UrlIdGenerator;

/**
 * Makes the id of an image URL (null for null): the memory cache key and the file name in the
 * cache directory, the same as phuncore's.
 */
public class CacheHelper {

    public static String getFileNameFromUrl(String url) {
        return UrlIdGenerator.generate(url);
    }
}
