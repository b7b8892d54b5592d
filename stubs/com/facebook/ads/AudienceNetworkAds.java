package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network (no ad server can be had here): every load fills, unless a test
 * sets noFill. Each call prints one line.
 */
public class AudienceNetworkAds {
    /** Set only by tests: every Audience Network load answers "no fill". */
    public static boolean noFill = false;

    public static void initialize(Context context) {
        log("-", "-", "initialized");
    }

    static void log(String format, String id, String what) {
        System.out.println("AudienceNetwork " + format + " " + id + " " + what);
    }
}
