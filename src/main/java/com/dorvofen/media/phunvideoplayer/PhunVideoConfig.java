package com.dorvofen.media.phunvideoplayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**<pre>
 * This class represents a map of saved videos.
 * 
 * Uses HashMap, Java's inbuilt implementation of
 * the Map interface.</pre>
 */
public class PhunVideoConfig extends HashMap<String, HashMap<String, String>> {

    /**<pre>
     * Override so that only about 100 videos are kept saved. 
     * When the limit is exceeded, the first entry returned by
     * the iterator is removed.</pre>
     */
    @Override
    public HashMap<String, String> put(String key, HashMap<String, String> value){
        // The size check runs before inserting, so the map holds at most 101 entries: at 101 one
        // entry is dropped and the new one brings it back to 101. Replacing an existing key also
        // evicts when full.
        if (this.size() > 100){
            Set<Map.Entry<String, HashMap<String, String>>> set = this.entrySet();
            Iterator<Map.Entry<String, HashMap<String, String>>> iterator = set.iterator();            
            // HashMap iteration follows hash order, so the dropped entry is not necessarily the
            // oldest.
            set.remove(iterator.next());
        }
        return super.put(key, value);
    }
}
