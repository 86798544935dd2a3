package com.dorvofen.phuncore;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

/**
 * 
 * A simple web view activity that loads a passed in URL and displays it in a
 * webview.
 * 
 */
public class WebViewActivity extends Activity {

    /**
     * Key for storing the URL string as a bundle param
     */
    public static final String ARGS_URL = "args_url";
    private String url;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the URL comes from the launching intent, which must carry extras with
        // ARGS_URL. After recreation it comes from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            url = getIntent().getExtras().getString(ARGS_URL);
        } else {
            url = savedInstanceState.getString(ARGS_URL);
        }

        FrameLayout rootLayout = createContentView();
        setContentView(rootLayout);
    }

    /**
     * Removes all cookies when the webview is being torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // CookieManager is one instance for the whole app, so this removes every cookie the app
        // holds, not only this page's.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back after recreation.
        outState.putString(ARGS_URL, url);
    }

    /**
     * Creates the content view.
     * 
     * @return FrameLayout The created view
     */
    private FrameLayout createContentView() {
        // The root and the web view share these fill-parent params. The progress bar gets its own
        // wrap-content params so it stays small and centered.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER;
        LayoutParams lpProgress = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpProgress.gravity = Gravity.CENTER;

        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(lp);

        // Assigned before configureWebView runs, because ProgressChromeClient reads this field as
        // soon as loading starts.
        this.progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(lpProgress);
        progressBar.setVisibility(View.VISIBLE);

        WebView webView = new WebView(this);
        webView.setLayoutParams(lp);
        rootLayout.addView(webView);
        // Added after the web view so the bar is drawn on top of the page.
        rootLayout.addView(progressBar);

        this.configureWebView(webView);

        return rootLayout;
    }

    /**
     * Configure the web view and load the URL.
     * 
     * @param webView The webview to configure
     */
    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Clearing the cache before loadUrl makes the page load fresh each time the activity
        // opens.
        webView.clearCache(true);
        webView.clearFormData();
        webView.loadUrl(url);
    }
}
