/*
 * Load and display each have a success and a failure callback; the failures carry the
 * ZalneliaAdsError that says why.
 */
package com.zalnelia.sdk.ads.core.base;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * The events of an ad that reach the game.
 */
public interface BaseAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(ZalneliaAdsError zalneliaAdsError);

    void onAdDisplayed();

    void onAdFailedToDisplay(ZalneliaAdsError zalneliaAdsError);

    void onAdLeftApplication();

    void onAdClosed();
}
