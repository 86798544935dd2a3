package com.dorvofen.phuncore.cache;

import android.content.Context;
import android.util.Log;

import com.dorvofen.phuncore.util.helpers.HashingUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton app cache.
 */
public class PhunCache {

    /**
     * Created lazily. The first caller's context fixes the cache directory, and later contexts are
     * ignored.
     */
    private static PhunCache instance = null;

    private final int capacity = 200;
    private Map<String, CacheItem> cacheMap;

    File cacheDir;

    /**
     * Protected constructor.
     * 
     * @param context
     */
    @SuppressWarnings("serial")
    protected PhunCache(Context context) {
        cacheMap = Collections.synchronizedMap(new LinkedLruMap(this, 101, .75F, true));

        cacheDir = ensureDirectory(context.getCacheDir().getAbsolutePath() + "/");
        // Runs on the thread that first calls getCache, reading every file under text/.
        loadDiskCache();
    }

    /**
     * Gets the instance of the PhunCache
     * 
     * @param context
     * @return
     */
    public static PhunCache getCache(Context context) {
        if (instance == null) {
            instance = new PhunCache(context);
        }

        return instance;
    }

    /**
     * Internal method for adding items to the cache
     * 
     * @param key
     * @param item
     */
    private void putItem(String key, CacheItem item, Boolean store) {
        Log.v("PhunConfig", "adding item to cache");
        if (cacheMap.containsKey(key)) {
            cacheMap.remove(key);
        }

        cacheMap.put(key, item);

        // Items read back from disk pass false so their files are not rewritten.
        if (store) {
            writeItemFile(key, item);
        }
    }

    /**
     * Clears the entire cache
     */
    public void clear() {
        // Only the in-memory map is cleared; the files under text/ remain.
        cacheMap.clear();
    }

    /**
     * Writes item to file.
     * 
     * @param key
     * @param item
     */
    private void writeItemFile(String key, CacheItem item) {
        // The key is the MD5 of the URL, so the file name matches the map key when the file is
        // reloaded.
        File textCacheFile = new File(cacheDir.getAbsolutePath() + "/text/" + key);

        try {
            OutputStream os = new FileOutputStream(textCacheFile);

            os.write(item.json.toString().getBytes("UTF8"));
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Downloads the content at the URL use PhunCache Method (set staleOK to false). 
     * @param url: http url
     * @return
     */
    public String phunCacheHttpGet(String url) {
        return phunCacheHttpGet(url, false);
    }

    /**
     * Downloads the content at the URL use PhunCache
     * @param url: http url
     * @param staleOk: set to either accept or reject cache that is stale.
     * @return
     */
    public String phunCacheHttpGet(String url, boolean staleOK) {
        Log.v("PhunConfig", "getting item");
        // The same hash names the disk file, so reloaded entries match later lookups.
        String key = HashingUtils.md5(url);
        String result = "";

        if (cacheMap.containsKey(key)) {
            Log.v("PhunConfig", "found item in cache");
            Date now = new Date();
            
            CacheItem item = cacheMap.get(key);
            Date expires = item.expires;
            
            // A fresh item returns without any network call. A stale item with staleOK is kept as
            // the fallback if the request fails.
            if (expires.after(now)){
                Log.v("PhunConfig", "item fresh, returning from cache");
                return item.data;
            } else if (staleOK) {
                result = item.data;
            }
        }

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpRequest = new HttpGet(url);
        HttpResponse response;
        
        try {
            // On failure, an error status or a broken read, the result is the stale data when
            // allowed, otherwise "".
            response = httpClient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            if (entity != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String read = readStream(entity.getContent());
                if (read != null) {
                    result = read;
                    putItem(key, new CacheItem(result), true);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        
        return result;
    }
    
    /**
     * Reads the stream into a string, or returns null if reading or closing fails.
     */
    private static String readStream(InputStream in) {
        // Line reading turns every line ending into "\n" and adds one at the end. Bytes are
        // decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8192);
        StringBuilder builder = new StringBuilder();

        try {     
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        }
        catch(IOException e) {
            return null;
        }
        finally {
            try {
                in.close();
            }
            catch(IOException ex) { return null; }
        }

        return builder.toString();
    }

    private File ensureDirectory(String dirPath) {
        // Setup the directory if necessary
        File dir = new File(dirPath);

        if (!dir.exists()) {
            new File(dirPath).mkdirs();
            dir = new File(dirPath);
        }

        return dir;
    }

    /**
     * Pulls in disk cached data from the cache directory
     * 
     * TODO: Check for staleness
     */
    private void loadDiskCache() {
        File imageCacheDir = ensureDirectory(cacheDir.getAbsolutePath() + "/images/");
        File textCacheDir = ensureDirectory(cacheDir.getAbsolutePath() + "/text/");
        File[] imageFiles = imageCacheDir.listFiles();
        File[] textFiles = textCacheDir.listFiles();

        int i = 0;

        for (@SuppressWarnings("unused")
        File f : imageFiles) {

        }

        // Cache JSON text data
        for (i = 0; i < textFiles.length; i++) {
            try {
                FileInputStream fis = new FileInputStream(textFiles[i]);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                StringBuffer sb = new StringBuffer();

                while (true) {
                    String line = br.readLine();
                    if (line == null)
                        break;
                    // Lines are joined with no separator. JSON still parses because line breaks
                    // between tokens are insignificant.
                    sb.append(line);
                }

                br.close();

                CacheItem item = new CacheItem(new JSONObject(sb.toString()));
                // The file name is the key it was written under. Files that fail to read or parse
                // are skipped and left on disk.
                putItem(textFiles[i].getName(), item, false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
