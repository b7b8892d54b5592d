package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's interstitial: a load fills on the main looper; show() of a
 * loaded ad is displayed and dismissed; destroy() leaves it invalidated and not loaded.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private boolean loaded = false;
    private boolean invalidated = false;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        log("load requested");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (invalidated) {
                    return;
                }
                if (AudienceNetworkAds.noFill) {
                    log("no fill");
                    listener.onError(InterstitialAd.this, new AdError());
                } else {
                    loaded = true;
                    log("loaded");
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded) {
            log("not shown: not ready");
            return false;
        }
        loaded = false;
        log("displayed and dismissed");
        // This stub calls displayed, impression and dismissed at once inside show(), whereas the
        // real Audience Network interstitial opens its own screen and reports dismissal only when
        // the user closes it.
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public void destroy() {
        loaded = false;
        invalidated = true;
        log("destroyed");
    }

    private void log(String what) {
        AudienceNetworkAds.log("interstitial", placementId, what);
    }

    /** Both the load config and its builder. */
    public class LoadAdConfig {
        private InterstitialAdListener listener;

        public LoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
