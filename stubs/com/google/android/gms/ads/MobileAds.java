package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads (no ad server can be had here): every load fills, unless a test
 * sets noFill. Each call prints one line.
 */
public class MobileAds {
    /** Set only by tests: every Google load answers "no fill". */
    public static boolean noFill = false;

    public static void initialize(Context context) {
        log("-", "-", "initialized");
    }

    static void log(String format, String id, String what) {
        System.out.println("GoogleMobileAds " + format + " " + id + " " + what);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
