/*
 * Base loader that caches its last result and hands it straight back when loading restarts. A
 * subclass supplies loadInBackground and reads its input through getArguments. onStartLoading
 * delivers any cached data, then forces a fresh load only when there is no data yet or the content
 * has changed. deliverResult drops results that arrive after a reset and passes them on only while
 * the loader is started. Reset cancels any running load and clears the cache.
 */
package com.dorvofen.funimation.android.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.dorvofen.libs.util.helpers.Log;

public abstract class FunimationGenericLoader<T> extends AsyncTaskLoader<T> {

	private final static String TAG = "FunimationGenericLoader";

	private Bundle mArgs;
    private T mData;

    public FunimationGenericLoader(Context context, Bundle args) {
        super(context);
        mArgs = args;
    }

    public Bundle getArguments() {
    	return mArgs;
    }
    
    @Override
    public abstract T loadInBackground();

    @Override
    protected void onReset() {
        super.onReset();
        Log.d(TAG, "onReset");

        // Ensure the loader is stopped
        onStopLoading();

        // Clearing the cache after a reset makes the next start run a full load.
        mData = null;
    }

    @Override
    protected void onStartLoading() {
        Log.v(TAG, "Starting Loader");
        if (mData != null) {
            deliverResult(mData);
        }
        // takeContentChanged also clears the changed flag, so one change triggers one reload.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current operation.
        cancelLoad();
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            // A result came in after the loader was reset.
            mData = null;
            return;
        }
        // The result is cached even while the loader is stopped, so the next start can deliver it
        // without reloading.
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }
}
