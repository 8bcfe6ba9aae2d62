/*
 * ZalneliaAdsActivity implements this and receives each event the presenter raises, then decides
 * whether to forward it.
 */
package com.zalnelia.sdk.ads.fullscreenad;

import com.zalnelia.sdk.ads.channel.ZalneliaAdEvent;

/**
 * Hears the events of the ad a FullScreenAdPresenter shows.
 */
public interface FullScreenAdListener {
    void onZalneliaAdEvent(ZalneliaAdEvent zalneliaAdEvent);
}
