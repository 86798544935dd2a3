package com.dorvofen.libs.util.helpers;

public class Log {
	/**
	 * Public and mutable; when false, every method below drops its message instead of forwarding
	 * it to android.util.Log. Defaults to true until init is called.
	 */
	public static boolean IS_LOGGING = true;
	
	public static void init(boolean isLogging) {
		IS_LOGGING = isLogging;
	}

	///D for debugging, usually IDE
	public static void d(String TAG, String msg) {
		if (IS_LOGGING) {
			android.util.Log.d(TAG, msg);
		}
	}

	///V for informational (verbose)
	public static void v(String TAG, String msg) {
		if (IS_LOGGING) {
			android.util.Log.v(TAG, msg);
		}
	}
	
	///E for error
	public static void e(String TAG, String msg) {
		if (IS_LOGGING) {
			android.util.Log.e(TAG, msg);
		}
	}
	
	public static void e(String TAG, String message, Exception ex) {
		if (IS_LOGGING) {
			android.util.Log.e(TAG, message, ex);
		}
	}

	//W for warnings
	public static void w(String TAG, String msg) {
		if (IS_LOGGING) {
			android.util.Log.w(TAG, msg);
		}
	}
	
	//I for informational (general verbose)
	public static void i(String TAG, String msg) {
		if (IS_LOGGING) {
			android.util.Log.i(TAG, msg);
		}
	}
}
