package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' MobileAds (not served by Maven Central): the older API's
 * start-up with an app id and its one rewarded video ad per app (per application object).
 */
public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;
    private static Context application;

    public static void initialize(Context context, String applicationCode) {
        System.out.println("Google Mobile Ads stand-in: initialised with app id " + applicationCode);
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null || application != context.getApplicationContext()) {
            rewardedVideoAd = new RewardedVideoAd();
            application = context.getApplicationContext();
        }
        return rewardedVideoAd;
    }
}
