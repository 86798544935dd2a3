/*
 * Shows the page whose URL arrives in the launching intent under ARGS_URL in a full-screen
 * WebView, with a centered spinner drawn over it until loading reaches 100. The URL is written to
 * the saved-state bundle, so a recreated activity reloads the same page. JavaScript and DOM
 * storage are on, the app cache is off, and cache and form data are cleared before each load. All
 * cookies are removed when the activity is destroyed.
 */
package com.dorvofen.phunpromo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

/**
 * Shows the web page passed in {@link #ARGS_URL} in a {@link WebView}.
 */
public class CrossPromoWebViewActivity extends Activity {

    public static final String ARGS_URL = "args_url";
    private String mUrl;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first launch reads the URL from the intent extras, and a recreated activity reads it
        // from the bundle filled in onSaveInstanceState, so both sides must use the same ARGS_URL
        // key.
        if (savedInstanceState == null) {
            mUrl = getIntent().getExtras().getString(ARGS_URL);
        } else {
            mUrl = savedInstanceState.getString(ARGS_URL);
        }
        setContentView(getLayout());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes every cookie stored by the WebView, so pages opened here leave no cookies behind
        // after the activity ends.
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARGS_URL, mUrl);
    }

    private FrameLayout getLayout() {
        LayoutParams layoutFill =
                new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutFill.gravity = Gravity.CENTER;
        LayoutParams layoutWrap =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutWrap.gravity = Gravity.CENTER;

        FrameLayout fLayout = new FrameLayout(this);
        fLayout.setLayoutParams(layoutFill);
        fLayout.setBackgroundColor(Colors.WHITE);

        mProgressBar = new ProgressBar(this);
        mProgressBar.setLayoutParams(layoutWrap);
        mProgressBar.setVisibility(View.VISIBLE);

        WebView webView = new WebView(this);
        webView.setLayoutParams(layoutFill);
        // The progress bar is added after the WebView, so it is drawn on top of the page in the
        // center of the frame.
        fLayout.addView(webView);
        fLayout.addView(mProgressBar);

        // Runs after mProgressBar is assigned, because the chrome client set up in configWebView
        // reads that field on every progress update.
        configWebView(webView);

        return fLayout;
    }

    @SuppressWarnings("deprecation")
    private void configWebView(WebView webView) {

        WebViewClient client = new WebViewClient();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a value of 100 hides the spinner; any lower value, such as 40 when a new
                // link starts loading, shows it again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Initialize settings.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Clearing happens before loadUrl, so the page starts with no cached content or saved form
        // entries.
        webView.clearCache(true);
        webView.clearFormData();

        webView.loadUrl(mUrl);
    }
}
