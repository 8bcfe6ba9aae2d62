/*
 * Gson model of the SDK configuration: the ad networks, the per-ad-unit configs and the banner
 * refresh rate, plus lookups over those lists. Each lookup scans its list linearly and returns the
 * first match, or null when nothing matches.
 */
package com.zalnelia.sdk.ads.config.models;

import com.zalnelia.sdk.ads.providers.AdProvider;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZalneliaSDKConfig {

    public List<AdNetwork> adNetworks;
    /**
     * The JSON key "zalneliaAdsConfigs" feeds this field, so renaming the field does not change the
     * expected JSON.
     */
    @SerializedName("zalneliaAdsConfigs")
    public List<BaseAdConfig> adConfigs;
    /**
     * A missing JSON key leaves this at 0; BannerAdController passes it straight to its refresh
     * scheduler.
     */
    public int bannerRefreshRate;

    public List<BaseAdConfig> getAdConfigs() {
        return adConfigs;
    }

    public void setAdConfigs(List<BaseAdConfig> adConfigs) {
        this.adConfigs = adConfigs;
    }

    public AdNetwork getAdNetworkById(int id) {
        for (AdNetwork adNetwork: adNetworks) {
            if (adNetwork.getId() == id) {
                return adNetwork;
            }
        }
        return null;
    }

    public BaseAdConfig getAdConfigByAdUnitId(String adUnitId) {
        // A config without ad configs yields null rather than failing.
        if (adConfigs != null) {
            for (BaseAdConfig config : adConfigs) {
                if (config.getAdUnitId().equals(adUnitId)) {
                    return config;
                }
            }
        }
        return null;
    }

    public int getBannerRefreshRate() {
        return bannerRefreshRate;
    }

    public List<AdNetwork> getAdNetworks() {
        return adNetworks;
    }

    /**
     * True only when the network with this id has the name that matches the AdProvider constant,
     * compared by reference; getDefaultNetwork looks for that same name without regard to id.
     */
    public boolean isPrimaryNetwork(int id) {
        for (AdNetwork adNetwork: adNetworks) {
            if (adNetwork.getId() == id && adNetwork.getName() == AdProvider.IMPROVE_DIGITAL) {
                return true;
            }
        }
        return false;
    }
    
    public AdNetwork getDefaultNetwork() {
        for (AdNetwork adNetwork: adNetworks) {
            if (adNetwork.getName()==AdProvider.IMPROVE_DIGITAL) return adNetwork;
        }
        return null;
    }
}
