/*
 * Reads strings, ints, child objects, arrays, lists and sets out of org.json objects, returning a
 * default or empty result instead of throwing JSONException. The two by-name list and set readers
 * look up a child object and pass it to their single-argument overloads.
 */
package com.dorvofen.funimation.android.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for reading values out of JSONObjects
 */
public class JSONHelper {

	/**
	 * isNull is true for a missing key and for JSON null, so getString is only called for a
	 * present, non-null value.
	 */
	public static String getString(JSONObject obj, String name, String defaultValue){
		
		String retVal = defaultValue;
		
		if(obj != null && !obj.isNull(name)) {
			try {
				retVal = obj.getString(name);
			} catch (JSONException e) {
			}
		}
		
		return retVal;
	}
	
	/**
	 * There is no null check on obj here; a missing key or a value getInt cannot convert yields
	 * defaultValue.
	 */
	public static int getInt(JSONObject obj, String name, int defaultValue){
		int retVal = defaultValue;
		try {
			retVal = obj.getInt(name);
		} catch (JSONException e) {
		}
		
		return retVal;
	}
	
	/**
	 * A failure, such as a non-object element, ends the loop but keeps what was already added, so
	 * two good elements then a bad one give a two-item list.
	 */
	public static List<String> getStringList(JSONObject obj, String name, String key) {
		
		List<String> retVal = new ArrayList<String>();
		
		try {				
			JSONArray arr = obj.getJSONArray(name);
			
			for(int x = 0; x < arr.length(); x++) {
				retVal.add(arr.getJSONObject(x).getString(key));
			}	
		
		} catch (JSONException e) {
			// noop
		}
		
		return retVal;
		
	}
	
	
	/**
	 * Values follow the key iterator's order, and a failure part way keeps earlier values.
	 */
	public static List<String> getFlatStringList(JSONObject obj, String name, boolean forceLowerCase) {
		
		List<String> retVal = new ArrayList<String>();
		String value;
		
		try {		
			
			JSONObject arr = obj.getJSONObject(name);
			
			Iterator<?> it = arr.keys();
			
			while(it.hasNext()) { 
			
				value = arr.getString(it.next().toString());
				
				if(forceLowerCase){
					value = value.toLowerCase();
				}
				
				retVal.add(value);
			}
			
		} catch (JSONException e) {
			//noop
		}
		
		
		return retVal;
		
		
		
	}
	
	
	/**
	 * Gives null, not an empty object, when name is missing or not an object.
	 */
	public static JSONObject getObject(JSONObject obj, String name) {
		JSONObject retVal = null;
		try {		
			retVal = obj.getJSONObject(name);
		} catch (JSONException e) {
			
		}
		
		return retVal;
		
	}
	
	
	public static List<String> getJSONObjectAsStringList(JSONObject obj, String childObjectName){
		List<String> retVal = new ArrayList<String>();
		
		try {
			
			JSONObject child = obj.getJSONObject(childObjectName);
			retVal = getJSONObjectAsStringList(child);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return retVal;
	}
	
	public static Set<String> getJSONObjectAsStringSet(JSONObject obj, String childObjectName){
		Set<String> retVal = new HashSet<String>();
		
		try {
			
			JSONObject child = obj.getJSONObject(childObjectName);
			retVal = getJSONObjectAsStringSet(child);
			
		} catch (JSONException e) {
		}
		
		return retVal;
	}
		
	/**
	 * Each value getString rejects is skipped on its own, and reading continues with the next key.
	 */
	public static List<String> getJSONObjectAsStringList(JSONObject obj) {
		
		List<String> retVal = new ArrayList<String>();
		// names() is null for an empty object
		JSONArray arr = obj.names();
		
		for(int x = 0; arr != null && x < arr.length(); x++) {
			try {
				
				String keyName = (String) arr.get(x);
				
				retVal.add(obj.getString(keyName));
				
			} catch (JSONException e) {
				//noop
			}
		}
		
		return retVal;
		
	}
	
	/**
	 * Duplicate values collapse, so two keys mapping to the same string give a one-element set.
	 */
	public static Set<String> getJSONObjectAsStringSet(JSONObject obj) {
		
		Set<String> retVal = new HashSet<String>();
		// names() is null for an empty object
		JSONArray arr = obj.names();
		
		for(int x = 0; arr != null && x < arr.length(); x++) {
			try {
				
				String keyName = (String) arr.get(x);
				
				retVal.add(obj.getString(keyName));
				
			} catch (JSONException e) {
			}
		}
		
		return retVal;
		
	}
	
	public static JSONArray getJSONArray(JSONObject obj, String name){
		
		// The empty array is kept when the lookup fails, so the result is not null then.
		JSONArray retVal = new JSONArray();
		
		try {
			retVal = obj.getJSONArray(name);
		} catch (JSONException e) {

		}

		return retVal;

	}
	
}
