package com.dorvofen.funimation.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorvofen.funimation.android.R;

/**
 * The move notice that the countdown banner opens: a text and the new app's store link.
 */
public class WereMovingActivity extends FunimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_were_moving);
        findViewById(R.id.buttonGetNewApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.new_app_market_link))));
            }
        });
    }
}
