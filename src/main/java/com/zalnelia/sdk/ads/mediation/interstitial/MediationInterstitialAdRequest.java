/*
 * Immutable value that an interstitial adapter receives for one network, built by
 * MediationInterstitialAdRequestFactory from the source being tried.
 */
package com.zalnelia.sdk.ads.mediation.interstitial;

import android.os.Bundle;

/**
 * An interstitial request to one network: its ad unit id, whether to ask for a test ad, and the
 * network's extras (such as "staticPlacementId", the unit to fall back on).
 */
public class MediationInterstitialAdRequest {
    private final String adUnitId;
    private final boolean testAd;
    private final Bundle mediationExtras;

    public MediationInterstitialAdRequest(String adUnitId, boolean testAd, Bundle mediationExtras) {
        this.adUnitId = adUnitId;
        this.testAd = testAd;
        this.mediationExtras = mediationExtras;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isTestAd() {
        return testAd;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }
}
