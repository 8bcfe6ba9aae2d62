package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Collections;

/**
 * Stand-in for Google Mobile Ads' MobileAds (not served by Maven Central). The 20+ API's start
 * reports one ready adapter on the main thread, and the request configuration is kept as set; the
 * older API starts with an app id and has one rewarded video ad per app (per application object).
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static RewardedVideoAd rewardedVideoAd;
    private static Context application;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = new AdapterStatus() {
            @Override
            public State getInitializationState() {
                return State.READY;
            }

            @Override
            public String getDescription() {
                return "Ready";
            }

            @Override
            public int getLatency() {
                return 0;
            }
        };
        // Every adapter is reported ready without being started, where the SDK reports each
        // adapter's actual state.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(
                () -> Collections.singletonMap("com.google.android.gms.ads.MobileAds", ready)));
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * The id is only printed and nothing is initialised, unlike the SDK.
     */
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
