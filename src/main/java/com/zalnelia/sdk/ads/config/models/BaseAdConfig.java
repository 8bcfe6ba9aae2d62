/*
 * Public fields filled from config JSON with plain getters. adSources is returned as is, so an
 * absent list stays null and the order is the list's own.
 */
package com.zalnelia.sdk.ads.config.models;

import java.util.List;

/**
 * The config of one of the game's ad units: the ad sources to try for it, in order.
 */
public class BaseAdConfig {
    public String adUnitId;
    public List<AdSource> adSources;

    public String getAdUnitId() {
        return adUnitId;
    }

    public List<AdSource> getAdSources() {
        return adSources;
    }
}
