package com.dorvofen.phuncore.util;

/**
 * This class is for a convenient tag word to access in logging. This will make
 * it easier to read the logs.
 * 
 */
public class LogTag {
	/**
	 * the overall TAG we searched for.
	 */
	public static final String TAG = "Praise";
}
