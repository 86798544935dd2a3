/*
 * Runs ParseAPIs.getJSONUrl on a background thread, passing the app's package name, its
 * PackageManager and the context. All three come from a weakly held Context, and nothing is done
 * once the task finishes.
 */
package com.dorvofen.phunpromo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

class JSONTask extends AsyncTask<Object, Integer, Void> {

    /**
     * The context is held weakly, so a running task does not keep it from being freed.
     */
    private WeakReference<Context> myAppContext = null;
    private List<MoreApp> appList = null;

    public JSONTask(Context appContext) {
        myAppContext = new WeakReference<Context>(appContext);
    }

    @Override
    protected Void doInBackground(Object... params) {
        String packageName = myAppContext.get().getPackageName();
        PackageManager packageManager = myAppContext.get().getPackageManager();
        ParseAPIs ph = new ParseAPIs();
        ph.getJSONUrl(packageName, packageManager, myAppContext.get());

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }


}
