// Stand-in for the analytics SDK's PwAnalyticsModule: it logs the events; no network.
package com.dorvofen.analytics;

import java.util.HashMap;

import android.content.Context;
import android.util.Log;

public class PwAnalyticsModule {

    private static final String TAG = "PwAnalyticsModule";

    public static void addEvent(Context context, String bucket, String event) {
        Log.i(TAG, bucket + ": " + event);
    }

    public static void addEventWithParameters(Context context, String bucket, HashMap<String, String> parameters) {
        Log.i(TAG, bucket + ": " + parameters);
    }
}
