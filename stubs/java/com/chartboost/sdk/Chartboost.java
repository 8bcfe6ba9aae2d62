package com.chartboost.sdk;

import android.content.Context;

/**
 * Stand-in for the Chartboost ad SDK (not served by Maven Central). Once started with an app id
 * and signature it shows an ad at once: an interstitial closes, a rewarded video is watched to
 * the end and pays its reward. Before the start a show fails to load.
 */
public class Chartboost {
    private static boolean started;
    private static ChartboostDelegate delegate = new ChartboostDelegate() {};

    public static void startWithAppId(Context context, String appId, String appSignature) {
        started = appId != null && appSignature != null;
        System.out.println("Chartboost stand-in: started " + started + " for app " + appId);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void showInterstitial(String location) {
        if (!started) {
            delegate.didFailToLoadInterstitial(location, "SESSION_NOT_STARTED");
            return;
        }
        delegate.didDisplayInterstitial(location);
        delegate.didCloseInterstitial(location);
    }

    public static void showRewardedVideo(String location) {
        if (!started) {
            delegate.didFailToLoadRewardedVideo(location, "SESSION_NOT_STARTED");
            return;
        }
        // Events reach the delegate at once, with a fixed reward of 10, not after a real ad plays.
        delegate.didDisplayRewardedVideo(location);
        delegate.didCompleteRewardedVideo(location, 10);
    }
}
