package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for Google Mobile Ads' rewarded ad: a load fills on the main looper (unless
 * MobileAds.noFill); show() of a loaded ad opens it, earns the reward and closes it.
 */
public class RewardedAd {
    private final String adUnitId;
    private boolean loaded = false;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        log("load requested");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (MobileAds.noFill) {
                    log("no fill");
                    callback.onRewardedAdFailedToLoad(3);
                } else {
                    loaded = true;
                    log("loaded");
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            log("not shown: not ready");
            callback.onRewardedAdFailedToShow(1);
            return;
        }
        loaded = false;
        log("shown, watched to its end (reward earned) and closed");
        // Opened, reward and closed all run at once inside show() here, whereas the real rewarded
        // ad plays in its own screen and calls them later as it is watched and closed.
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {
        });
        callback.onRewardedAdClosed();
    }

    private void log(String what) {
        System.out.println("GoogleMobileAds rewarded " + adUnitId + " " + what);
    }
}
