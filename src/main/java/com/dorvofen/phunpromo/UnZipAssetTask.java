/*
 * Off the main thread, picks the custom asset zip if present, else the default, and unpacks it via
 * UnZipper into the app's files directory. On success it sets a completed flag in the
 * UnZipper.PREFS_NAME preferences.
 */
package com.dorvofen.phunpromo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

class UnZipAssetTask extends AsyncTask<Void,Void,Void> {

		/**
		 * Held weakly so the running task does not keep the context alive.
		 */
		private WeakReference<Context> myAppContext = null;
		private String fileName;
	
		public UnZipAssetTask(Context appContext) {
			myAppContext = new WeakReference<Context>(appContext);
		}

		@Override
		protected Void doInBackground(Void... params) {
			AssetManager am = myAppContext.get().getAssets();
	        // Opening and closing the asset only tests that it exists; an IOException moves on to
	        // the next candidate.
	        try {
				am.open(Strings.assets_zipf_custom_filename).close();
				fileName = Strings.assets_zipf_custom_filename;
			} catch (IOException e) {
				Log.e("PRAISE-PhunPromo","Cannot find "+Strings.assets_zipf_custom_filename+" Msg:"+e.getMessage());	
				try {
					am.open(Strings.assets_zipf_default_filename).close();
					fileName = Strings.assets_zipf_default_filename;
				} catch (IOException e2) {
					Log.e("PRAISE-PhunPromo","Cannot find "+Strings.assets_zipf_default_filename+" Msg:"+e2.getMessage());	
				}
			}
	        
	        // If neither asset exists, fileName stays null and nothing is unpacked or recorded.
	        if (fileName!=null) {
	        	String destPath = myAppContext.get().getFilesDir().getAbsolutePath();
	        	UnZipper unZip = new UnZipper(myAppContext, fileName, destPath);
	        	// unzip also returns true when the stored hash matches and nothing was rewritten,
	        	// so the flag is set on those runs too.
	        	if (unZip.unzip()) {
	        		SharedPreferences sharedPref = myAppContext.get().getSharedPreferences(UnZipper.PREFS_NAME, Context.MODE_PRIVATE);
	        		SharedPreferences.Editor editor = sharedPref.edit();	
	        		editor.putBoolean(Strings.assets_zipfile_completed, true);
	        		editor.commit();
	        	}
	        }
			return null;
		}
		
		@Override
	     protected void onPostExecute(Void result) {
	     }
		
}
