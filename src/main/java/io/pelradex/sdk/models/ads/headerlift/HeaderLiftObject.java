/*
 * Holds HeaderLift ad settings in public fields; the constructor stores each argument as given,
 * without checks.
 */
package io.pelradex.sdk.models.ads.headerlift;

/**
 * HeaderLift settings from an advertisement reply: "init" only marks the provider as present,
 * "show" carries the ad type and condition.
 */
public class HeaderLiftObject {

    public String bannerAdUnitId;
    public String interstitialAdUnitId;
    public String rewardVideoAdUnitId;
    public String adType;
    /**
     * A primitive int, so it is 0 when a reply carries no condition.
     */
    public int conditionId;

    public HeaderLiftObject(String bannerAdUnitId, String interstitialAdUnitId, String rewardVideoAdUnitId, String adType, int conditionId) {
        this.bannerAdUnitId = bannerAdUnitId;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardVideoAdUnitId = rewardVideoAdUnitId;
        this.adType = adType;
        this.conditionId = conditionId;
    }
}
