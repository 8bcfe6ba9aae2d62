/*
 * Immutable value handed to a rewarded adapter; the AdMob adapter reads only the id and the test
 * flag.
 */
package com.zalnelia.sdk.ads.mediation.rewarded;

/**
 * A rewarded video request to one network: its ad unit id, whether to ask for a test ad, and the
 * reward the game grants.
 */
public class MediationRewardedVideoAdRequest {
    private final String adUnitId;
    private final boolean testAd;
    /**
     * The AdMob adapter pays the amount AdMob reports rather than this value.
     */
    private final int rewardedValue;

    public MediationRewardedVideoAdRequest(String adUnitId, boolean testAd, int rewardedValue) {
        this.adUnitId = adUnitId;
        this.testAd = testAd;
        this.rewardedValue = rewardedValue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isTestAd() {
        return testAd;
    }

    public int getRewardedValue() {
        return rewardedValue;
    }
}
