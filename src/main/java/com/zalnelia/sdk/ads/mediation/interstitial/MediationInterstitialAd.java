/*
 * Lets the mediation layer show or release a loaded interstitial without knowing its network.
 */
package com.zalnelia.sdk.ads.mediation.interstitial;

import android.content.Context;

/**
 * An interstitial a network loaded, ready to be shown.
 */
public interface MediationInterstitialAd {
    void show(Context context);

    void destroy();
}
