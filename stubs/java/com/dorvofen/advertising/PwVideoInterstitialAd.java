// Stand-in for the ad SDK's video interstitial: its load always fails with "no ad", so the content plays.
package com.dorvofen.advertising;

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
        if (mListener != null) {
            mListener.videoInterstitialDidFail(this, "no ad for zone " + mRequest.getZoneId());
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
