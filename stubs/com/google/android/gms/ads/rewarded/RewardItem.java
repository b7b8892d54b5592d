package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' reward item. */
public interface RewardItem {
}
