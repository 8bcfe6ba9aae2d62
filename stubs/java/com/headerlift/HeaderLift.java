package com.headerlift;

import android.content.Context;

/**
 * Stand-in for the HeaderLift header-bidding ad SDK (not served by Maven Central). Once
 * initialised it shows an ad of the asked type at once and closes it; a reward video is watched
 * to the end and pays. Before initialisation a show fails.
 */
public class HeaderLift {

    public interface AdListener {
        void onAdDisplayed();
        void onAdClosed(boolean rewarded);
        void onAdFailed(String error);
    }

    private static boolean initialised;

    public static void initialize(Context context) {
        initialised = true;
        System.out.println("HeaderLift stand-in: initialised");
    }

    public static void showAd(Context context, String adType, AdListener listener) {
        if (!initialised) {
            listener.onAdFailed("not initialised");
            return;
        }
        System.out.println("HeaderLift stand-in: " + adType + " shown");
        listener.onAdDisplayed();
        listener.onAdClosed("rewardVideo".equals(adType));
    }
}
