/*
 * Adapts one AdMob interstitial to the mediation listener. requestInterstitialAd checks that the
 * context is an Activity and that the ad unit id is set, stores both, and loads with this object
 * as the load callback. onAdLoaded keeps the ad, notifies the listener and attaches a full-screen
 * callback that forwards impression, click, dismiss and show-failure events. After a first load
 * failure, onAdFailedToLoad retries once with the staticPlacementId from the mediation extras.
 * show needs an Activity and a loaded ad, and dismissal clears the ad, so each loaded ad is shown
 * once.
 */
package com.zalnelia.sdk.ads.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAd;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdListener;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdRequest;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobMediationInterstitialAd extends InterstitialAdLoadCallback implements MediationInterstitialAd {
    static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.mediation.admob.AdMobMediationInterstitialAd";

    private MediationInterstitialAdListener mediationInterstitialAdListener;
    private MediationInterstitialAdRequest mediationInterstitialAdRequest;
    private Context context;
    private InterstitialAd interstitialAd;
    private AdMobMediationFactory adMobMediationFactory;
    /**
     * Guards the fallback retry; it is never reset, so an instance tries the static placement at
     * most once.
     */
    private boolean isStaticTried;

    public AdMobMediationInterstitialAd(MediationInterstitialAdListener adListener,
                                        AdMobMediationFactory adMobMediationFactory) {
        this.mediationInterstitialAdListener = adListener;
        this.adMobMediationFactory = adMobMediationFactory;
    }

    public void requestInterstitialAd(Context context,
                                      MediationInterstitialAdRequest mediationInterstitialAdRequest) {
        // The context check comes first, and neither failed check stores the request or context.
        if(!(context instanceof Activity)) {
            sendLoadError(new ZalneliaAdsError(
                    ErrorCodes.NonActivityContext,
                    ErrorCodes.NonActivityContext.getMessage(),
                    ERROR_CONTEXT));
            return;
        }

        if(mediationInterstitialAdRequest.getAdUnitId() == null) {
            sendLoadError(new ZalneliaAdsError(
                    ErrorCodes.NullPlacementId,
                    "Failed to request banner with invalid adUnitId: null",
                    ERROR_CONTEXT
            ));
            return;
        }

        // Both must be stored before loading: loadInterstitialAd reads the context and test flag,
        // and onAdFailedToLoad reads the extras.
        this.mediationInterstitialAdRequest = mediationInterstitialAdRequest;
        this.context = context;

        loadInterstitialAd(mediationInterstitialAdRequest.getAdUnitId());
    }

    @Override
    public void show(Context context) {
        // With a non-activity context, display failure is reported right away; if no ad is loaded
        // or it was already dismissed, show does nothing.
        if(!(context instanceof Activity)) {
            mediationInterstitialAdListener.onAdFailedToDisplay(
                    new ZalneliaAdsError(
                            ErrorCodes.NonActivityContext,
                            ErrorCodes.NonActivityContext.getMessage(),
                            ERROR_CONTEXT));
            return;
        }

        if(interstitialAd != null) {
            interstitialAd.show((Activity) context);
        }
    }

    @Override
    public void destroy() {
        // With a null context, a fallback load after destroy returns early, and with a null
        // listener later SDK callbacks report nothing.
        mediationInterstitialAdListener = null;
        interstitialAd = null;
        context = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;


        if (mediationInterstitialAdListener != null) {
            mediationInterstitialAdListener.onAdLoaded(this);
        }

        // The full-screen callback is attached after the listener is told the ad has loaded.
        this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (mediationInterstitialAdListener != null) {
                    mediationInterstitialAdListener.onAdFailedToDisplay(
                            adMobMediationFactory.convertFullScreenContentCallbackToZalneliaAdsError(
                                    adError.getCode(),
                                    adError.getMessage(),
                                    ERROR_CONTEXT
                            )
                    );
                }
            }

            @Override
            public void onAdImpression() {
                if (mediationInterstitialAdListener != null) {
                    mediationInterstitialAdListener.onAdDisplayed();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (mediationInterstitialAdListener != null) {
                    mediationInterstitialAdListener.onAdClosed();
                }

                // Clearing the ad after dismissal makes a later show call a no-op.
                AdMobMediationInterstitialAd.this.interstitialAd = null;
            }

            @Override
            public void onAdClicked() {
                if (mediationInterstitialAdListener != null) {
                    mediationInterstitialAdListener.onAdLeftApplication();
                }
            }
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Example: with extras holding staticPlacementId "S", the first failure loads "S" and a
        // second failure sends NotLoaded with AdMob's message; without extras or that key, the
        // error is sent at once.
        Bundle mediationExtras = mediationInterstitialAdRequest.getMediationExtras();
        String staticPlacementId = mediationExtras == null ? null : mediationExtras.getString("staticPlacementId");
        if(staticPlacementId != null && !isStaticTried) {
            isStaticTried = true;
            loadInterstitialAd(staticPlacementId);
            return;
        }
        sendLoadError(new ZalneliaAdsError(
                ErrorCodes.NotLoaded,
                loadAdError.getMessage(),
                ERROR_CONTEXT
        ));
    }

    /**
     * Returns without a request, and without any callback, when the context is unset or cleared by
     * destroy.
     */
    private void loadInterstitialAd(String adUnitId) {
        if(context == null) {
            return;
        }

        AdRequest adRequest = adMobMediationFactory.createAdMobAdRequest();

        // When the request is marked as a test ad, a fixed ad unit id replaces the given one,
        // including on the fallback retry.
        if (mediationInterstitialAdRequest.isTestAd()) {
            InterstitialAd.load(
                    context,
                    "ca-app-pub-3940256099942544/1033173712",
                    adRequest,
                    this
            );
        } else {
            InterstitialAd.load(
                    context,
                    adUnitId,
                    adRequest,
                    this
            );
        }
    }

    /**
     * Drops the error when the listener has been cleared by destroy.
     */
    private void sendLoadError(ZalneliaAdsError error) {
        if(mediationInterstitialAdListener != null) {
            mediationInterstitialAdListener.onAdFailedToLoad(error, this);
        }
    }

    InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public MediationInterstitialAdListener getMediationInterstitialAdListener() {
        return mediationInterstitialAdListener;
    }

    public MediationInterstitialAdRequest getMediationInterstitialAdRequest() {
        return mediationInterstitialAdRequest;
    }

    public Context getContext() {
        return context;
    }
}
