/*
 * Caches the text bodies of HTTP GET responses, keyed by the MD5 of the URI, both in a
 * synchronized access-ordered map of at most 200 entries and as one file per key under a text
 * folder of the app's cache directory. One instance is made on the first getCache call, and its
 * constructor reloads every stored file into memory. phunCacheHttpGet returns the in-memory body
 * while its expiry lies ahead, otherwise fetches the URI and stores the new body in both places.
 */
package com.dorvofen.libs.cache;

import android.content.Context;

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
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhunCache {
	// Maximum # of elements to store in the cache
	private final int MAX_CACHE_SIZE = 200;
	File cacheDir;
	private static PhunCache phunCache = null;
	private Map<String, PhunCacheObject> cache;

	@SuppressWarnings("serial")
	protected PhunCache(Context c) {
		// Access order (the true argument) plus removeEldestEntry evicts the least recently read
		// or written key once a put takes the size past MAX_CACHE_SIZE; its file on disk is kept.
		cache = 
				Collections.synchronizedMap(new LinkedHashMap<String, PhunCacheObject>(
						101, .75F, true) {
					// determines if the eldest entry should be removed
					@Override
					protected boolean removeEldestEntry(Map.Entry<String, PhunCacheObject> eldest) {
						return size() > MAX_CACHE_SIZE;
					}
				});
		// either gets or create the cache directory
		cacheDir = getOrCreateDir(c.getCacheDir().getAbsolutePath() + "/");

		// load cache with objects stored as files
		loadDataFromFiles();

	}

	// singleton pattern
	public static PhunCache getCache(Context c) {
		// Only the first call's Context is used; later arguments are ignored.
		if (phunCache == null) {
			phunCache = new PhunCache(c);
		}
		return phunCache;

	}

	private void putString(String key, String value, Boolean createFile) {
		// Expiry is whatever PhunCacheObject's constructor sets, so bodies reloaded from files get
		// a fresh expiry at start-up.
		PhunCacheObject pco = new PhunCacheObject(value);
		if (cache.containsKey(key)) {
			cache.remove(key);
 		}
 		cache.put(key,pco);
		if (createFile) {
			newStringFile(key, value);
		}
	}
	private void newStringFile(String filename, String value) {
		File file = new File(cacheDir.getAbsolutePath()+"/text/"+filename);
		try {
			// Replaces any earlier body stored for the key.
			OutputStream out = new FileOutputStream(file);
			out.write(value.getBytes("UTF8"));
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The same freshness test phunCacheHttpGet applies, without fetching.
	 */
	public boolean existsAndFresh(String uri) {
		String filename = HashingUtils.md5(uri);
		if (cache.containsKey(filename)) {
			Date today = new Date();
			PhunCacheObject pco = cache.get(filename);
			if (today.before(pco.expiry)) {
				return true;
			}		
		}
		return false;
	}
	
	
	
	
	public String phunCacheHttpGet(String uri) {
		String body = "";
		String filename = HashingUtils.md5(uri);
		// Check if the object is in the cache and not stale
		if (cache.containsKey(filename)) {
			Date today = new Date();
			PhunCacheObject pco = cache.get(filename);
			if (today.before(pco.expiry)) {
				body = pco.text;
				return body;
			}
		}

		// otherwise make an HTTP request
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(uri);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();

			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				body = convertStreamToString(inputStream);
				if (body == null) {
					return "";
				}
				putString(filename, body, true);
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}


		return body;
	}	

	// returns null if the stream could not be read or closed
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so each line is re-ended with \n: "a\r\nb"
				// becomes "a\nb\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			return null;
		} finally {
			// close stream no matter what
			try {
				is.close();
			} catch (IOException e) {
				return null;
			}
		}
		return sb.toString();
	}

	private File getOrCreateDir(String path) {
	    File fp = new File(path);
	    if (fp.exists()) {
	    	return fp;
	    } else {
	    	new File(path).mkdirs();
	    	return new File(path); 		
    	}
	} 	

	private void loadDataFromFiles() {
		
		// Creating both folders here is what lets newStringFile open files under text/ later; the
		// constructor runs this only after cacheDir is set.
		File imageCache = getOrCreateDir(cacheDir.getAbsolutePath()+"/images/");
		File textCache = getOrCreateDir(cacheDir.getAbsolutePath()+"/text/");
		
		File imageFiles[] = imageCache.listFiles();
		File textFiles[] = textCache.listFiles();	

		// image files are not loaded into the cache
		for (int ii=0; ii<imageFiles.length; ii++ ) {
		}
		
		for (int ii=0; ii<textFiles.length; ii++) {
			try {
				FileInputStream fis = new FileInputStream(textFiles[ii]);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = br.readLine())!= null) { 
				    // The body was stored as convertStreamToString made it, each line ending in \n.
				    sb.append(line + "\n");
				}
				br.close();
				// createFile is false so the body is not written back, and the file name becomes
				// the key; with more than 200 files, the earliest read are evicted from memory
				// during this loop.
				putString(textFiles[ii].getName(),sb.toString(),false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
 	}	
}
