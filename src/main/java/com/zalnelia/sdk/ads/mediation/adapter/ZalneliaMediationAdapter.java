/*
 * Implements the SDK's own network on top of the mediation interface. Its start reports READY at
 * once without doing any work. Each load method builds a new ad object from the shared helpers in
 * SDKDependencyProvider and starts its request. The ad object then reports back through the
 * listener it was given. Interstitial and rewarded ads each get a fresh event channel, but all of
 * them share the channel container and the ad cache. That sharing lets the full-screen activity
 * find both the ad and the channel.
 */
package com.zalnelia.sdk.ads.mediation.adapter;

import android.content.Context;

import com.zalnelia.sdk.ads.channel.ZalneliaAdEventChannel;
import com.zalnelia.sdk.ads.initialization.AdNetworkStatus;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.MediationInitializationCompletedCallback;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequest;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdListener;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;

import java.util.Collections;

/**
 * The SDK's own network: its ads come from the ad server through ZalneliaAdsApiClient. It needs
 * no start of its own.
 */
public class ZalneliaMediationAdapter implements MediationAdapter {

    @Override
    public void initialize(Context context, MediationInitializationCompletedCallback callback) {
        // The callback is invoked synchronously, inside initialize, with a single READY status, so
        // callers must be able to handle completion before initialize returns.
        callback.onInitializationCompleted(Collections.singletonList(new AdNetworkStatus(
                "com.zalnelia.sdk.ads.ZalneliaAds", "Ready", AdNetworkStatus.State.READY)));
    }

    @Override
    public void loadBannerAd(Context context, MediationBannerAdRequest mediationBannerAdRequest,
                             MediationBannerAdListener mediationBannerAdListener) {
        // The adapter keeps no reference to the banner; the listener receives it through
        // onAdLoaded or onAdFailedToLoad and owns its destroy call.
        new ZalneliaMediationBannerAd(mediationBannerAdListener, SDKDependencyProvider.getZalneliaAdsApiClient(),
                SDKDependencyProvider.getZalneliaAdsRxSchedulers(), SDKDependencyProvider.getExternalAppIntentHandler())
                .requestBannerAd(context, mediationBannerAdRequest);
    }

    @Override
    public void loadInterstitialAd(Context context, MediationInterstitialAdRequest mediationInterstitialAdRequest,
                                   MediationInterstitialAdListener mediationInterstitialAdListener) {
        // A new ZalneliaAdEventChannel per ad: the ad registers it in the shared container under
        // its own id, so events from one shown interstitial never reach another.
        new ZalneliaMediationInterstitialAd(mediationInterstitialAdListener, SDKDependencyProvider.getZalneliaAdsApiClient(),
                SDKDependencyProvider.getZalneliaAdsRxSchedulers(), SDKDependencyProvider.getZalneliaAdEventChannelContainer(),
                new ZalneliaAdEventChannel(), SDKDependencyProvider.getAdDataCache(), SDKDependencyProvider.getZalneliaUUID())
                .requestInterstitialAd(context, mediationInterstitialAdRequest);
    }

    @Override
    public void loadRewardedVideoAd(Context context, MediationRewardedVideoAdRequest mediationRewardedVideoAdRequest,
                                    MediationRewardedVideoListener mediationRewardedVideoListener) {
        // Built in the same way as the interstitial, with its own channel and the shared cache and
        // container, but it starts the request through requestRewardedVideo.
        new ZalneliaMediationRewardedVideoAd(mediationRewardedVideoListener, SDKDependencyProvider.getZalneliaAdsApiClient(),
                SDKDependencyProvider.getZalneliaAdsRxSchedulers(), SDKDependencyProvider.getZalneliaAdEventChannelContainer(),
                new ZalneliaAdEventChannel(), SDKDependencyProvider.getAdDataCache(), SDKDependencyProvider.getZalneliaUUID())
                .requestRewardedVideo(context, mediationRewardedVideoAdRequest);
    }
}
