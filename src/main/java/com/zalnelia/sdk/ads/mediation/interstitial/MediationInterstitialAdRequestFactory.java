/*
 * Unlike the banner factory, takes the source chosen by the selector directly, so the id is that
 * source's own and no config lookup happens.
 */
package com.zalnelia.sdk.ads.mediation.interstitial;

import com.zalnelia.sdk.ads.config.models.AdSource;

/**
 * Builds the interstitial request for the source being tried, under the ad unit id it has on its
 * network.
 */
public class MediationInterstitialAdRequestFactory {
    public MediationInterstitialAdRequest createRequest(AdSource adSource, boolean testAd) {
        return new MediationInterstitialAdRequest(adSource.getAdUnitId(), testAd, null);
    }
}
