package com.dorvofen.phuncore.cache;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cached response text and the time it expires. Its json form ({"data": ..., "expires":
 * millis}) is what PhunCache writes to disk, so a reloaded item keeps its expiry.
 */
class CacheItem {

    /** Milliseconds an item stays fresh, as in the libs twin's PhunCacheObject. */
    private static final long EXPIRY_TIME = 30000;

    final String data;
    final Date expires;
    final JSONObject json;

    CacheItem(String data) {
        this.data = data;
        this.expires = new Date(System.currentTimeMillis() + EXPIRY_TIME);
        this.json = new JSONObject();
        try {
            json.put("data", data);
            json.put("expires", expires.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    CacheItem(JSONObject serialized) throws JSONException {
        this.data = serialized.getString("data");
        this.expires = new Date(serialized.getLong("expires"));
        this.json = serialized;
    }
}
