package com.dorvofen.phuncore.cache;

import com.dorvofen.phuncore.util.helpers.HashingUtils;

/**
 * Makes the id of an image URL: the memory cache key and the file name in the cache directory.
 */
public class UrlIdGenerator {

    public static String generate(String url) {
        return url == null ? null : HashingUtils.md5(url);
    }
}
