package com.dorvofen.funimation.android.activity;

import android.os.Bundle;

import com.dorvofen.phunpromo.CrossPromoActivity;

/**
 * The app's cross-promo screens (Info, Settings, More Apps), opened by FunimationCrossPromoIntent.
 */
public class FunimationCrossPromoActivity extends CrossPromoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsAmazonProduct = FunimationActivity.isAmazonProduct(this);
        super.onCreate(savedInstanceState);
    }
}
