/*
 * Callbacks the banner code invokes on the game side; unlike the mediation banner listener, none
 * of them carries the ad object, and onAdHide has no mediation counterpart.
 */
package com.zalnelia.sdk.ads.unity.banner;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * What the Unity game implements to hear of its banner's events.
 */
public interface UnityBannerAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(ZalneliaAdsError zalneliaAdsError);

    void onAdDisplayed();

    void onAdFailedToDisplay(ZalneliaAdsError zalneliaAdsError);

    void onAdLeftApplication();

    void onAdClosed();

    void onAdHide();
}
