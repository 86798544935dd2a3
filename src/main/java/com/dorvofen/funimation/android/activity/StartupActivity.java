package com.dorvofen.funimation.android.activity;

import android.os.Bundle;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.views.RetireCountdownView;

/**
 * The launcher: the home screen with the countdown banner.
 */
public class StartupActivity extends FunimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        ((RetireCountdownView) findViewById(R.id.retireCountdown)).update();
    }
}
