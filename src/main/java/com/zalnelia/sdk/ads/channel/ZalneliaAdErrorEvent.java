/*
 * Carries the ZalneliaAdsError so that the ad listening on the channel can report why. The error
 * is fixed at construction and is whatever the sender passed, null included.
 */
package com.zalnelia.sdk.ads.channel;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * The ad could not be shown.
 */
public class ZalneliaAdErrorEvent extends ZalneliaAdEvent {
    private final ZalneliaAdsError zalneliaAdsError;

    public ZalneliaAdErrorEvent(ZalneliaAdsError zalneliaAdsError) {
        this.zalneliaAdsError = zalneliaAdsError;
    }

    public ZalneliaAdsError getZalneliaAdsError() {
        return zalneliaAdsError;
    }
}
