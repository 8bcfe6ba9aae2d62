/*
 * Defines the callbacks a shown full-screen ad reports to its caller: it was displayed, it failed
 * to display, the user left the app through it, or it closed.
 */
package com.zalnelia.sdk.ads.mediation;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * The events every full-screen ad of a network reports once it is shown.
 */
public interface MediationAdListener {
    void onAdDisplayed();

    /**
     * Receives a ZalneliaAdsError describing why the ad could not be displayed.
     */
    void onAdFailedToDisplay(ZalneliaAdsError zalneliaAdsError);

    void onAdLeftApplication();

    void onAdClosed();
}
