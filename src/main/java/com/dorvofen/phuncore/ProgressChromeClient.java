package com.dorvofen.phuncore;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 
 * Very simple WebChromeClient implementation that hides the progress bar when the loading is complete
 * and shows it otherwise.
 *
 */
class ProgressChromeClient extends WebChromeClient {

    /**
     * Kept only to reach the activity's progressBar field.
     */
    final WebViewActivity activity;

    ProgressChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged (WebView view, int progress) {
        // Any value other than exactly 100 shows the bar, so a later navigation brings it back.
        if (progress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
