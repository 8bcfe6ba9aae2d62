package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK (20+ API): RewardItem.
 */
public interface RewardItem {
    int getAmount();
}
