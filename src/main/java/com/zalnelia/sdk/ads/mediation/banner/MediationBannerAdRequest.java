/*
 * Immutable value passed from MediationBannerAdRequestFactory to a banner adapter. The AdMob
 * banner adapter checks the id for null and swaps it for its test unit when testAd is set.
 */
package com.zalnelia.sdk.ads.mediation.banner;

import com.zalnelia.sdk.ads.core.banner.BannerAdSize;

/**
 * A banner request to one network: that network's ad unit id, the size and whether to ask for a
 * test ad.
 */
public class MediationBannerAdRequest {
    /**
     * May be null; adapters check it before use.
     */
    private final String adUnitId;
    private final BannerAdSize bannerAdSize;
    private final boolean testAd;

    public MediationBannerAdRequest(String adUnitId, BannerAdSize bannerAdSize, boolean testAd) {
        this.adUnitId = adUnitId;
        this.bannerAdSize = bannerAdSize;
        this.testAd = testAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public boolean isTestAd() {
        return testAd;
    }
}
