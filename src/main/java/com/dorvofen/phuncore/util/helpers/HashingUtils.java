package com.dorvofen.phuncore.util.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Provides static methods to help with various hashing needs.
 * 
 */
public class HashingUtils {

	/**
	 * convert from string to MD5
	 * 
	 * @param str
	 * @return MD5 encoded string
	 */
	public static String md5(String str) {

		// Returns "" only if MD5 is unavailable. Bytes use the platform default charset, so
		// non-ASCII input may hash differently across platforms.
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";

	}

}
