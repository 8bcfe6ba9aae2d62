/*
 * Lets the mediation drive any ad network through one interface. initialize reports readiness
 * through a callback. Each load method starts an asynchronous request and returns at once; the
 * outcome reaches the caller only through the listener passed in. The Context is passed to every
 * call, not kept by the interface.
 */
package com.zalnelia.sdk.ads.mediation;

import android.content.Context;

import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequest;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdListener;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;

/**
 * One ad network as the mediation sees it: its start and its ad loads.
 */
public interface MediationAdapter {
    /**
     * Completion, with one status per adapter, is delivered through callback and not returned.
     */
    void initialize(Context context, MediationInitializationCompletedCallback callback);

    /**
     * The loaded banner, or the error, arrives through mediationBannerAdListener; nothing is
     * returned.
     */
    void loadBannerAd(Context context, MediationBannerAdRequest mediationBannerAdRequest,
                      MediationBannerAdListener mediationBannerAdListener);

    void loadInterstitialAd(Context context, MediationInterstitialAdRequest mediationInterstitialAdRequest,
                            MediationInterstitialAdListener mediationInterstitialAdListener);

    void loadRewardedVideoAd(Context context, MediationRewardedVideoAdRequest mediationRewardedVideoAdRequest,
                             MediationRewardedVideoListener mediationRewardedVideoListener);
}
