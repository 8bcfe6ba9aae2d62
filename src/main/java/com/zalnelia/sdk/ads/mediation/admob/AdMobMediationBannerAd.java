/*
 * Adapts one AdMob banner to the SDK's mediation banner contract. requestBannerAd builds an AdView
 * through the factory, registers this object as its AdListener and starts the load. AdMob's
 * callbacks then arrive here and are forwarded to the MediationBannerAdListener. After a load,
 * getView hands the caller that AdView. destroy cuts the listener off first, so late AdMob
 * callbacks are dropped, and then releases the view.
 */
package com.zalnelia.sdk.ads.mediation.admob;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAd;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequest;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * A banner from AdMob, shown in its AdView; AdMob's ad events become the listener's.
 */
public class AdMobMediationBannerAd extends AdListener implements MediationBannerAd {
    static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.mediation.admob.AdMobMediationBannerAd";
    static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Not final because destroy sets it to null; every forwarding method checks for null, so
     * events after destroy reach no one.
     */
    private MediationBannerAdListener mediationBannerAdListener;
    private final AdMobMediationFactory adMobMediationFactory;
    /**
     * Stays null until requestBannerAd passes the ad unit check, so getView returns null before a
     * request or after one with a null id.
     */
    private AdView adView;

    public AdMobMediationBannerAd(MediationBannerAdListener mediationBannerAdListener,
                                  AdMobMediationFactory adMobMediationFactory) {
        this.mediationBannerAdListener = mediationBannerAdListener;
        this.adMobMediationFactory = adMobMediationFactory;
    }

    /**
     * Test requests use AdMob's test banner unit instead of the given id.
     */
    public void requestBannerAd(Context context, MediationBannerAdRequest mediationBannerAdRequest) {
        // Only null is rejected here, with NullPlacementId, and no AdView is created; any other
        // string, empty included, goes on to AdMob.
        if (mediationBannerAdRequest.getAdUnitId() == null) {
            if (mediationBannerAdListener != null) {
                mediationBannerAdListener.onAdFailedToLoad(new ZalneliaAdsError(ErrorCodes.NullPlacementId,
                        "Failed to request banner with invalid adUnitId: null", ERROR_CONTEXT), this);
            }
            return;
        }
        // Size and listener are set before loadAd, so the load uses that size and its result
        // reaches this object.
        adView = adMobMediationFactory.createAdView(context);
        // When isTestAd is true the request's own id is ignored, even if it is set.
        adView.setAdUnitId(mediationBannerAdRequest.isTestAd() ? TEST_AD_UNIT_ID : mediationBannerAdRequest.getAdUnitId());
        adView.setAdSize(adMobMediationFactory.createAdSize(context, mediationBannerAdRequest.getBannerAdSize()));
        adView.setAdListener(this);
        adView.loadAd(adMobMediationFactory.createAdMobAdRequest());
    }

    @Override
    public void onAdLoaded() {
        if (mediationBannerAdListener != null) {
            mediationBannerAdListener.onAdLoaded(this);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (mediationBannerAdListener != null) {
            mediationBannerAdListener.onAdFailedToLoad(
                    new ZalneliaAdsError(ErrorCodes.NotLoaded, loadAdError.getMessage(), ERROR_CONTEXT), this);
        }
    }

    @Override
    public void onAdImpression() {
        if (mediationBannerAdListener != null) {
            mediationBannerAdListener.onAdDisplayed();
        }
    }

    @Override
    public void onAdClicked() {
        if (mediationBannerAdListener != null) {
            mediationBannerAdListener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdClosed() {
        if (mediationBannerAdListener != null) {
            mediationBannerAdListener.onAdClosed();
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy() {
        mediationBannerAdListener = null;
        if (adView != null) {
            adView.destroy();
        }
    }
}
