// Stand-in for the ad SDK's video interstitial: its load always fails with "no ad", so the content plays.
// Like a network SDK's, the failure comes on the main thread after load() has returned.
package com.dorvofen.advertising;

import android.os.Handler;
import android.os.Looper;

public class PwVideoInterstitialAd {

    public interface PwVideoInterstitialAdListener {
        void videoInterstitialDidLoad(PwVideoInterstitialAd ad);
        void videoInterstitialDidClose(PwVideoInterstitialAd ad);
        void videoInterstitialDidFail(PwVideoInterstitialAd ad, String error);
        void videoInterstitialActionWillLeaveApplication(PwVideoInterstitialAd ad);
    }

    private final PwAdRequest mRequest;
    private PwVideoInterstitialAdListener mListener;

    PwVideoInterstitialAd(PwAdRequest request) {
        mRequest = request;
    }

    public void setListener(PwVideoInterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.videoInterstitialDidFail(PwVideoInterstitialAd.this, "no ad for zone " + mRequest.getZoneId());
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
