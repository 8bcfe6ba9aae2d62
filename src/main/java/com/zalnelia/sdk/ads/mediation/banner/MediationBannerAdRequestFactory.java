/*
 * Resolves which ad unit id a banner request carries for one network, by looking up the game's id
 * in the SDK config.
 */
package com.zalnelia.sdk.ads.mediation.banner;

import com.zalnelia.sdk.ads.config.models.AdSource;
import com.zalnelia.sdk.ads.config.models.BaseAdConfig;
import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.banner.BannerAdSize;

/**
 * Builds the banner request for the network being tried: the game's ad unit id is swapped for
 * the id the ad unit's source names on that network, if its config has one.
 */
public class MediationBannerAdRequestFactory {
    public MediationBannerAdRequest createRequest(int networkId, BannerAdSize bannerAdSize, String adUnitId,
                                                  boolean testAd, ZalneliaSDKConfig zalneliaSDKConfig) {
        // Starts as the game's id, so an unlisted ad unit, or a network missing from its sources,
        // keeps it.
        String networkAdUnitId = adUnitId;
        BaseAdConfig adConfig = zalneliaSDKConfig.getAdConfigByAdUnitId(adUnitId);
        if (adConfig != null) {
            // The first source with a matching network wins; sources [(a, 1), (b, 2), (c, 2)] with
            // networkId 2 give b.
            for (AdSource adSource : adConfig.getAdSources()) {
                if (adSource.getNetworkId() == networkId) {
                    networkAdUnitId = adSource.getAdUnitId();
                    break;
                }
            }
        }
        return new MediationBannerAdRequest(networkAdUnitId, bannerAdSize, testAd);
    }
}
