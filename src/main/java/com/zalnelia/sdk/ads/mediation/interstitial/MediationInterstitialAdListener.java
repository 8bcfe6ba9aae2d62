/*
 * Load results of an interstitial adapter, added to what MediationAdListener declares; both
 * results carry the adapter's ad object.
 */
package com.zalnelia.sdk.ads.mediation.interstitial;

import com.zalnelia.sdk.ads.mediation.MediationAdListener;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

public interface MediationInterstitialAdListener extends MediationAdListener {
    void onAdLoaded(MediationInterstitialAd mediationInterstitialAd);

    void onAdFailedToLoad(ZalneliaAdsError errorMessage, MediationInterstitialAd mediationInterstitialAd);
}
