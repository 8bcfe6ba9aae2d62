/*
 * An immutable request description. TrackingRequest builds one with a null provider and a null
 * format, so code reading these fields must allow null.
 */
package com.zalnelia.sdk.ads.core.request;

import com.zalnelia.sdk.ads.providers.AdProvider;

/**
 * A request the API client sends: its URL, and for ad requests the provider whose parser reads
 * the reply and the format asked for.
 */
public class BaseRequest {
    protected final String url;
    protected final AdProvider adProvider;
    /**
     * Typed AdFormat although named adType, matching getAdType.
     */
    protected final AdFormat adType;

    public BaseRequest(String url, AdProvider adProvider, AdFormat adType) {
        this.url = url;
        this.adProvider = adProvider;
        this.adType = adType;
    }

    public String getUrl() {
        return url;
    }

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public AdFormat getAdType() {
        return adType;
    }
}
