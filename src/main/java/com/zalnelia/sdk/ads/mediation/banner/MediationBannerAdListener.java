/*
 * Events a banner adapter reports back; both load results carry the adapter's banner, so the
 * receiver can take its view or destroy it.
 */
package com.zalnelia.sdk.ads.mediation.banner;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

public interface MediationBannerAdListener {
    void onAdLoaded(MediationBannerAd mediationBannerAd);

    void onAdFailedToLoad(ZalneliaAdsError errorCode, MediationBannerAd mediationBannerAd);

    void onAdDisplayed();

    void onAdFailedToDisplay(ZalneliaAdsError errorCode);

    void onAdLeftApplication();

    void onAdClosed();
}
