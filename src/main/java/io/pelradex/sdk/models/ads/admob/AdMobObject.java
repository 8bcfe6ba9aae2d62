/*
 * Holds AdMob settings as plain public fields. The constructor copies each argument into the field
 * of the same name, with no checks and no copies, so callers share the maps they pass.
 */
package io.pelradex.sdk.models.ads.admob;

import java.util.Map;

/**
 * AdMob settings from an advertisement reply: the app id, ad units and targeting of "init", or
 * the ad type and condition of "show". Fields a reply does not carry stay null (0).
 */
public class AdMobObject {

    public String appId;
    public String bannerAdUnitId;
    public String interstitialAdUnitId;
    public String rewardVideoAdUnitId;
    public String adType;
    public int conditionId;
    /**
     * Key-value targeting pairs for interstitial and reward video requests; the maps passed in are
     * stored as they are, so later changes to them show here.
     */
    public Map<String, String> interstitialCustomTargeting;
    public Map<String, String> rewardVideoCustomTargeting;
    /**
     * Carried as received and handed on to the AdMob start-up unread.
     */
    public AdMobMediationNetworks adMobMediationNetworks;

    public AdMobObject(String appId, String bannerAdUnitId, String interstitialAdUnitId, String rewardVideoAdUnitId, String adType, int conditionId, Map<String, String> interstitialCustomTargeting, Map<String, String> rewardVideoCustomTargeting, AdMobMediationNetworks adMobMediationNetworks) {
        this.appId = appId;
        this.bannerAdUnitId = bannerAdUnitId;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardVideoAdUnitId = rewardVideoAdUnitId;
        this.adType = adType;
        this.conditionId = conditionId;
        this.interstitialCustomTargeting = interstitialCustomTargeting;
        this.rewardVideoCustomTargeting = rewardVideoCustomTargeting;
        this.adMobMediationNetworks = adMobMediationNetworks;
    }
}
