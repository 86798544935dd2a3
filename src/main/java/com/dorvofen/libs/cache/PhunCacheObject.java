/*
 * Its one constructor stores a text body, marks it as text, and sets its expiry 30000 ms (30
 * seconds) after creation.
 */
package com.dorvofen.libs.cache;

import android.graphics.drawable.BitmapDrawable;

import java.util.Date;

class PhunCacheObject{
		private static final int PHUNCACHE_DEFAULT_EXPIRY_TIME = 30000;
		protected Date expiry;
		protected BitmapDrawable image;
		protected String text;
		private static final int PHUNCACHE_IMAGE = 0;
 		private static final int PHUNCACHE_TEXT = 1;
 		protected int type;
		
		protected PhunCacheObject(String s) {
			text = s;
			type = PHUNCACHE_TEXT;
			expiry = new Date();
			expiry.setTime(expiry.getTime()+PHUNCACHE_DEFAULT_EXPIRY_TIME);
		}
	}
