/*
 * Background task that turns alerts off for each show id in the Bundle and can also unsubscribe
 * from the show. It then tells the listener on the main thread. Only the presence of a key
 * matters, because the values stored under the alert and auto-remove keys are never read.
 */
package com.dorvofen.funimation.android.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;

public class UnsubscribeTask extends AsyncTask<Bundle, Void, Boolean> {

	public static final String EXTRA_SUBSCRIBE_ALERTS_STREAMING = "alert_streaming";
	public static final String EXTRA_SUBSCRIBE_ALERTS_DVD = "alert_dvd";
	public static final String EXTRA_SUBSCRIBE_ALERT_SHOW_NID = "shownid"; 
	public static final String EXTRA_SUBSCRIBE_ALERT_SHOW_NAME = "showname";
	public static final String EXTRA_ACTION = "logout";
	public static final String EXTRA_SUBSCRIBE_ALERTS = "alerts";
	public static final String EXTRA_AUTO_REMOVE_SHOW = "autoremoveshow";
	public static final int ACTION_UNSUBSCRIBE = 2;

	private UnSubscribeListener mListener;
	
	public UnsubscribeTask(UnSubscribeListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The listener passed to the constructor must be non-null, because it is called
		// unconditionally.
		mListener.onUnsubscribed();
	}

	@Override
	protected Boolean doInBackground(Bundle... params) {
		int[] nids = params[0].getIntArray(EXTRA_SUBSCRIBE_ALERT_SHOW_NID);
		
		for(int nid: nids) {
			
			// Auto-remove implies both alerts are off. For example, a Bundle holding only
			// autoremoveshow and ids [5, 9] clears the DVD and streaming alerts and unsubscribes
			// both shows.
			if (params[0].containsKey(EXTRA_SUBSCRIBE_ALERTS_DVD) || params[0].containsKey(EXTRA_AUTO_REMOVE_SHOW) ) {
				FunimationApplication.getApi().setDVDAlert(nid, false);
			}
			
			if (params[0].containsKey(EXTRA_SUBSCRIBE_ALERTS_STREAMING) || params[0].containsKey(EXTRA_AUTO_REMOVE_SHOW)) {
				FunimationApplication.getApi().setStreamingAlert(nid, false);
			}
			
			if(params[0].containsKey(EXTRA_AUTO_REMOVE_SHOW)){
				FunimationApplication.getApi().unsubscribeToShow(nid);
			}
		}
		
		return null;
	}
	
	public interface UnSubscribeListener {
		public abstract void onUnsubscribed();
	}

}
