// Stand-in for the Google Analytics v3 SDK's Tracker (not served by any registry here):
// it records each hit in memory and logs it; nothing is sent over the network.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.util.Log;

public class Tracker {

    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    public void send(Map<String, String> params) {
        Log.i("Tracker", "hit " + params);
        mHits.add(params);
    }

    public List<Map<String, String>> getHits() {
        return mHits;
    }
}
