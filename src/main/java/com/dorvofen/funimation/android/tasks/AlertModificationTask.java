/*
 * Background task that, for each show id in the Bundle's int array, sets the DVD and streaming
 * alerts through the app API to the booleans given in the same Bundle. When the work ends, it
 * notifies an optional listener on the main thread.
 */
package com.dorvofen.funimation.android.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;

public class AlertModificationTask extends AsyncTask<Bundle, Void, Boolean> {

	public static final String EXTRA_SUBSCRIBE_ALERTS_STREAMING = "alert_streaming";
	public static final String EXTRA_SUBSCRIBE_ALERTS_DVD = "alert_dvd";
	public static final String EXTRA_SUBSCRIBE_ALERT_SHOW_NID = "shownid";

	private RegisterAlertListener mListener;
	
	
	public AlertModificationTask(RegisterAlertListener listener) {
		mListener = listener;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(mListener != null) {
			mListener.onComplete();
		}
	}
	
	@Override
	protected Boolean doInBackground(Bundle... params) {
		int[] nids = params[0].getIntArray(EXTRA_SUBSCRIBE_ALERT_SHOW_NID);
		
		for(int nid: nids) {
			// An absent key leaves that alert untouched, and a key stored as false turns the alert
			// off.
			if (params[0].containsKey(EXTRA_SUBSCRIBE_ALERTS_DVD)) {
				FunimationApplication.getApi().setDVDAlert(nid, params[0].getBoolean(EXTRA_SUBSCRIBE_ALERTS_DVD));
			}
			if (params[0].containsKey(EXTRA_SUBSCRIBE_ALERTS_STREAMING)) {
				FunimationApplication.getApi().setStreamingAlert(nid, params[0].getBoolean(EXTRA_SUBSCRIBE_ALERTS_STREAMING));
			}
		}
		
		// The result is always null, and onPostExecute ignores it.
		return null;
	}
	
	public interface RegisterAlertListener {
		void onComplete();
	}
	

}
