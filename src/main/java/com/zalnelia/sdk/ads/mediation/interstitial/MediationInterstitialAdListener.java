package com.zalnelia.sdk.ads.mediation.interstitial;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

public interface MediationInterstitialAdListener {
    void onAdLoaded(MediationInterstitialAd mediationInterstitialAd);

    void onAdFailedToLoad(ZalneliaAdsError errorMessage, MediationInterstitialAd mediationInterstitialAd);

    void onAdDisplayed();

    void onAdFailedToDisplay(ZalneliaAdsError errorMessage);

    void onAdLeftApplication();

    void onAdClosed();
}
