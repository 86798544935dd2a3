// Stand-in for the ad SDK's module: there is no ad server here, so every ad it hands out reports "no ad".
package com.dorvofen.advertising;

import android.content.Context;

public class PwAdvertisingModule {

    private static final PwAdvertisingModule INSTANCE = new PwAdvertisingModule();

    public static PwAdvertisingModule get() {
        return INSTANCE;
    }

    public PwAdRequest.Builder getAdRequestBuilder(String zoneId) {
        return new PwAdRequest.Builder(zoneId);
    }

    public PwVideoInterstitialAd getVideoInterstitialAd(Context context, PwAdRequest request) {
        return new PwVideoInterstitialAd(request);
    }
}
