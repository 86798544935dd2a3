package com.dorvofen.phunpromo;

import android.content.Context;

public class PhunPromo {
    /**
     * Main constructor which starts the JSON task and unzips the asset zip file in a separate thread.
     */
    public PhunPromo(Context context) {
        // The application context is passed so the background tasks do not hold on to a caller's
        // Activity.
        JSONTask j = new JSONTask(context.getApplicationContext());
        j.execute();

        UnZipAssetTask unzipTask = new UnZipAssetTask(context.getApplicationContext());
        unzipTask.execute();
    }
}
