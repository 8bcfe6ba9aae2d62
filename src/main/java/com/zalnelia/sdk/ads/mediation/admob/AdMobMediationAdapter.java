/*
 * Connects the AdMob Mobile Ads SDK to the mediation layer. initialize starts MobileAds and, once
 * it finishes, turns each adapter status into an AdNetworkStatus, logs it, sets up
 * AdMobMediationDI and only then calls the completion callback. Each load method first rewrites
 * the child-directed tag from the current SDK settings. It then builds a banner, interstitial or
 * rewarded ad object with the factory from AdMobMediationDI and starts its request. The factory
 * comes from DI that is set up only in the initialization callback, so loads are expected to
 * follow initialization.
 */
package com.zalnelia.sdk.ads.mediation.admob;

import android.content.Context;

import com.zalnelia.sdk.ads.initialization.AdNetworkStatus;
import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.MediationInitializationCompletedCallback;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequest;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdListener;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdMobMediationAdapter implements MediationAdapter {
    @Override
    public void initialize(Context context, final MediationInitializationCompletedCallback callback) {
        // The lambda runs when MobileAds reports that initialization has finished, not when this
        // method returns.
        MobileAds.initialize(
                context,
                initializationStatus -> {
                    // Get map of adapter status and send data to callback.
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    List<AdNetworkStatus> adStatusList = new ArrayList<>();

                    // Each adapter in the status map produces exactly one log line and one list
                    // entry, in the map's key order.
                    for(String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);

                        SDKDependencyProvider.getLoggingUtilAds().debug(
                                String.format(
                                        Locale.ENGLISH,
                                        "Adapter name: %s, Description: %s, Latency: %d",
                                        adapterClass, status.getDescription(), status.getLatency()
                                )
                        );

                        AdNetworkStatus adNetworkStatus = new AdNetworkStatus(
                                adapterClass,
                                status.getDescription(),
                                mapStateToAdNetworkState(status.getInitializationState())
                        );

                        adStatusList.add(adNetworkStatus);
                    }

                    // DI is set up before the callback fires, so a caller that starts loading as
                    // soon as it is told initialization is complete finds the factory ready.
                    AdMobMediationDI.initialize();

                    callback.onInitializationCompleted(adStatusList);
                }
        );
    }

    @Override
    public void loadBannerAd(Context context,
                             MediationBannerAdRequest mediationBannerAdRequest,
                             MediationBannerAdListener mediationBannerAdListener) {
        // Refreshed on every load, so a change to the COPPA setting applies to the next request
        // without initializing again.
        updateRequestConfiguration();
        AdMobMediationBannerAd mediationBannerAd = new AdMobMediationBannerAd(
                mediationBannerAdListener,
                AdMobMediationDI.getAdMobMediationFactory()
        );

        mediationBannerAd.requestBannerAd(context, mediationBannerAdRequest);
    }

    @Override
    public void loadInterstitialAd(Context context,
                                   MediationInterstitialAdRequest mediationInterstitialAdRequest,
                                   MediationInterstitialAdListener mediationInterstitialAdListener) {
        updateRequestConfiguration();
        AdMobMediationInterstitialAd mediationInterstitialAd = new AdMobMediationInterstitialAd(
                mediationInterstitialAdListener,
                AdMobMediationDI.getAdMobMediationFactory()
        );

        mediationInterstitialAd.requestInterstitialAd(
                context,
                mediationInterstitialAdRequest
        );
    }

    @Override
    public void loadRewardedVideoAd(Context context,
                                    MediationRewardedVideoAdRequest mediationRewardedVideoAdRequest,
                                    MediationRewardedVideoListener mediationRewardedVideoListener) {
        updateRequestConfiguration();
        AdMobMediationRewardedVideoAd mediationRewardedVideoAd = new AdMobMediationRewardedVideoAd(
                mediationRewardedVideoListener,
                AdMobMediationDI.getAdMobMediationFactory()
        );

        mediationRewardedVideoAd.requestRewardedVideoAd(
                context,
                mediationRewardedVideoAdRequest
        );
    }

    /**
     * Only READY maps to READY; NOT_READY and any other state become NOT_READY.
     */
    private AdNetworkStatus.State mapStateToAdNetworkState(AdapterStatus.State state) {
        switch (state) {
            case NOT_READY:
                return AdNetworkStatus.State.NOT_READY;
            case READY:
                return AdNetworkStatus.State.READY;
            default:
                return AdNetworkStatus.State.NOT_READY;
        }
    }

    /**
     * Starts from the current global configuration so that other settings stay as they are, and
     * always sets the child-directed tag explicitly to true or false.
     */
    private void updateRequestConfiguration() {
        InternalZalneliaAds zalneliaAds = InternalZalneliaAds.getInstance();
        RequestConfiguration requestConfiguration =  MobileAds.getRequestConfiguration();
        RequestConfiguration.Builder builder = requestConfiguration.toBuilder();

        if (zalneliaAds.getSettings().isCOPPACompliant()) {
            builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        } else {
            builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
        }
        MobileAds.setRequestConfiguration(builder.build());
    }
}
