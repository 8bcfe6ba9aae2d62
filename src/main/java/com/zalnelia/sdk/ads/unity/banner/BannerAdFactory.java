/*
 * Keeps BannerAdView construction in one static method, bound to the Activity that is passed in.
 */
package com.zalnelia.sdk.ads.unity.banner;

import android.app.Activity;

import com.zalnelia.sdk.ads.core.banner.BannerAdView;

/**
 * Makes the banner views of UnityBannerAd.
 */
public class BannerAdFactory {
    public static BannerAdView createBannerAdView(Activity activity) {
        return new BannerAdView(activity);
    }
}
