package com.zalnelia.sdk.ads.core.interstitial;

import com.zalnelia.sdk.ads.core.base.BaseAdListener;

/**
 * What the game implements to hear of its interstitial's events.
 */
public interface InterstitialAdListener extends BaseAdListener {
}
