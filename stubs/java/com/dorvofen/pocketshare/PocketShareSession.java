// Stand-in for the analytics SDK's PocketShareSession: it logs the page events of an open session; no network.
package com.dorvofen.pocketshare;

import android.content.Context;
import android.util.Log;

public class PocketShareSession {

    public enum Bucket { ENGAGE, SOCIAL, SHOP }

    private boolean mOpen;

    public PocketShareSession(Context context) {
    }

    public void open() {
        mOpen = true;
    }

    public void pageEvent(Bucket bucket, String page) {
        if (mOpen) {
            Log.i("PocketShareSession", bucket + ": " + page);
        }
    }
}
