package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity Ads (no ad server can be had here): initialize() fills the "video"
 * placement on the main looper, unless a test sets noFill; show() of a ready placement starts
 * and finishes it, then fills it again. Each call prints one line.
 */
public class UnityAds {
    /** Set only by tests: no placement gets ready. */
    public static boolean noFill = false;

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean ready = false;
    private static String gameId;

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        UnityAds.gameId = gameId;
        ready = false;
        log("video", "initialized");
        fill("video");
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
        log("-", "listener added");
    }

    public static boolean isReady(String placementId) {
        return ready && "video".equals(placementId);
    }

    /**
     * Start and finish reach every listener within this call, unlike Unity Ads, where finish comes
     * after the video has played.
     */
    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            log(placementId, "not shown: not ready");
            return;
        }
        ready = false;
        log(placementId, "started and finished");
        for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
        fill(placementId);
    }

    private static void fill(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (noFill) {
                    log(placementId, "no fill");
                    return;
                }
                ready = true;
                log(placementId, "ready");
                for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    private static void log(String placementId, String what) {
        System.out.println("UnityAds " + placementId + " " + gameId + " " + what);
    }
}
