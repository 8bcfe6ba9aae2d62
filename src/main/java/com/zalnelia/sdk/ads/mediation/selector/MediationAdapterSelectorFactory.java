/*
 * Chooses the list of sources a selector will walk for an ad unit, using the config's list when
 * the ad unit is listed there.
 */
package com.zalnelia.sdk.ads.mediation.selector;

import com.zalnelia.sdk.ads.config.models.AdNetwork;
import com.zalnelia.sdk.ads.config.models.AdSource;
import com.zalnelia.sdk.ads.config.models.BaseAdConfig;
import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;

import java.util.Collections;
import java.util.List;

/**
 * Makes the selector for an ad unit from its config. An ad unit the config doesn't list is
 * served by the default network under its own id.
 */
public class MediationAdapterSelectorFactory {
    public MediationAdapterSelector createWithAdUnitId(String adUnitId, ZalneliaSDKConfig zalneliaSDKConfig) {
        BaseAdConfig adConfig = zalneliaSDKConfig.getAdConfigByAdUnitId(adUnitId);
        List<AdSource> adSources;
        // A listed ad unit uses its sources as they are, in config order.
        if (adConfig != null) {
            adSources = adConfig.getAdSources();
        } else {
            AdNetwork defaultNetwork = zalneliaSDKConfig.getDefaultNetwork();
            // With no default network the list is empty, so the selector's first call returns
            // null; an unlisted id "x" with default network 5 gives the single source ("x", 5).
            adSources = defaultNetwork == null ? Collections.emptyList()
                    : Collections.singletonList(new AdSource(adUnitId, defaultNetwork.getId()));
        }
        return new MediationAdapterSelector(adSources);
    }
}
