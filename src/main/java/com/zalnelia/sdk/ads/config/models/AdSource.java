/*
 * Value object for one ad unit on one network, whose equality and hash cover the ad unit id,
 * network id and ad type together.
 */
package com.zalnelia.sdk.ads.config.models;

import com.zalnelia.sdk.ads.core.request.AdType;

import java.util.Objects;

/**
 * Configuration holding information about an ad-unit from a certain provider/network.
 */
public class AdSource {

    public String adUnitId;
    public int networkId;
    /**
     * Stays MULTI unless a caller or deserializer overwrites the public field; neither constructor
     * sets it.
     */
    public AdType adType = AdType.MULTI;
    
    public AdSource(){}

    public AdSource(String ID, int networkId) {
        this.adUnitId = ID;
        this.networkId = networkId;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getNetworkId() {
        return networkId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AdSource)) {
            return false;
        }

        final AdSource other = (AdSource) obj;
        return (Objects.equals(this.adUnitId, other.adUnitId) && (networkId == other.networkId) && adType == other.adType);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        int fieldCode = adUnitId.hashCode();
        // Adds the parts after 31 * 7: id "a" (hash 97) with networkId 3 gives 217 + 97 + 3 = 317,
        // plus the ad type's hash. Equal objects share all three parts, so they hash alike.
        return 31 * hash + fieldCode + networkId + adType.hashCode();
    }
}
