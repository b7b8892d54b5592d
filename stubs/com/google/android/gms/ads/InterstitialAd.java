package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' interstitial: a load fills on the main looper; show() of a
 * loaded ad opens it and closes it, as a person who watches it to its end.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.log("interstitial", adUnitId, "load requested");
        MobileAds.post(new Runnable() {
            public void run() {
                if (MobileAds.noFill) {
                    MobileAds.log("interstitial", adUnitId, "no fill");
                    listener.onAdFailedToLoad(3);
                } else {
                    loaded = true;
                    MobileAds.log("interstitial", adUnitId, "loaded");
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Opens and closes within this call, unlike Google Mobile Ads, where closing waits for the
     * person.
     */
    public void show() {
        if (!loaded) {
            MobileAds.log("interstitial", adUnitId, "not shown: not ready");
            return;
        }
        loaded = false;
        MobileAds.log("interstitial", adUnitId, "shown, watched and closed");
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
