package com.dorvofen.funimation.android.activity;

import android.os.Bundle;

import com.dorvofen.phuncore.WebViewActivity;

/**
 * A web page in the app: "url" is the page, "title" the screen's title.
 */
public class WebActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(ARGS_URL, getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
