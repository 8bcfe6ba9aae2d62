/*
 * Adapts an AdMob rewarded ad to the SDK's rewarded video contract. requestRewardedVideoAd starts
 * RewardedAd.load with this object as the load callback. onAdLoaded stores the ad, attaches a
 * FullScreenContentCallback that forwards show-time events, and only then tells the listener the
 * ad loaded. show needs an Activity and a loaded ad, and it forwards the reward AdMob grants.
 * Dismissal drops the ad, so each load backs one show, and destroy clears the listener and the ad.
 */
package com.zalnelia.sdk.ads.mediation.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zalnelia.sdk.ads.core.rewarded.RewardItem;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAd;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * A rewarded video from AdMob; AdMob's events become the listener's, and its reward is paid with
 * the amount AdMob reports.
 */
public class AdMobMediationRewardedVideoAd extends RewardedAdLoadCallback implements MediationRewardedVideoAd {
    static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.mediation.admob.AdMobMediationRewardedVideoAd";
    static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Cleared by destroy; every forward, including those inside the content callback and the
     * reward lambda, checks it for null.
     */
    private MediationRewardedVideoListener mediationRewardedVideoListener;
    private final AdMobMediationFactory adMobMediationFactory;
    /**
     * Set by onAdLoaded and cleared on dismissal or destroy; show does nothing while it is null.
     */
    private RewardedAd rewardedAd;

    public AdMobMediationRewardedVideoAd(MediationRewardedVideoListener mediationRewardedVideoListener,
                                         AdMobMediationFactory adMobMediationFactory) {
        this.mediationRewardedVideoListener = mediationRewardedVideoListener;
        this.adMobMediationFactory = adMobMediationFactory;
    }

    public void requestRewardedVideoAd(Context context, MediationRewardedVideoAdRequest request) {
        // Routed through the private overload, so the listener null check lives in one place.
        if (request.getAdUnitId() == null) {
            onAdFailedToLoad(new ZalneliaAdsError(ErrorCodes.NullPlacementId,
                    "Failed to request rewarded video with invalid adUnitId: null", ERROR_CONTEXT));
            return;
        }
        // Test requests swap the id for the test unit, whatever id the request carries.
        RewardedAd.load(context, request.isTestAd() ? TEST_AD_UNIT_ID : request.getAdUnitId(),
                adMobMediationFactory.createAdMobAdRequest(), this);
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        // The content callback is attached before onAdLoaded is forwarded, so a listener that
        // shows the ad at once still gets the display events.
        this.rewardedAd = rewardedAd;
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (mediationRewardedVideoListener != null) {
                    // The factory folds AdMob's code and message into the text under the UnKnown
                    // code.
                    mediationRewardedVideoListener.onAdFailedToDisplay(adMobMediationFactory
                            .convertFullScreenContentCallbackToZalneliaAdsError(adError.getCode(),
                                    adError.getMessage(), ERROR_CONTEXT));
                }
            }

            @Override
            public void onAdImpression() {
                if (mediationRewardedVideoListener != null) {
                    mediationRewardedVideoListener.onAdDisplayed();
                }
            }

            @Override
            public void onAdClicked() {
                if (mediationRewardedVideoListener != null) {
                    mediationRewardedVideoListener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (mediationRewardedVideoListener != null) {
                    mediationRewardedVideoListener.onAdClosed();
                }
                // Runs after onAdClosed is forwarded; from then on show does nothing until a new
                // load succeeds.
                AdMobMediationRewardedVideoAd.this.rewardedAd = null;
            }
        });
        if (mediationRewardedVideoListener != null) {
            mediationRewardedVideoListener.onAdLoaded(this);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // AdMob's load error keeps its message but takes the NotLoaded code.
        onAdFailedToLoad(new ZalneliaAdsError(ErrorCodes.NotLoaded, loadAdError.getMessage(), ERROR_CONTEXT));
    }

    /**
     * Java picks this overload by argument type, so the AdMob callback and the null-id check share
     * one null-checked path to the listener.
     */
    private void onAdFailedToLoad(ZalneliaAdsError zalneliaAdsError) {
        if (mediationRewardedVideoListener != null) {
            mediationRewardedVideoListener.onAdFailedToLoad(zalneliaAdsError, this);
        }
    }

    @Override
    public void show(Context context) {
        // AdMob's show needs an Activity; any other context, null included, fails at once with
        // NonActivityContext.
        if (!(context instanceof Activity)) {
            if (mediationRewardedVideoListener != null) {
                mediationRewardedVideoListener.onAdFailedToDisplay(new ZalneliaAdsError(ErrorCodes.NonActivityContext,
                        ErrorCodes.NonActivityContext.getMessage(), ERROR_CONTEXT));
            }
            return;
        }
        // A show before a load, or after dismissal, is ignored and fires no callback.
        if (rewardedAd != null) {
            rewardedAd.show((Activity) context, rewardItem -> {
                if (mediationRewardedVideoListener != null) {
                    // Only AdMob's amount is passed on; its reward type is not, and the request's
                    // rewardedValue is never read in this class.
                    mediationRewardedVideoListener.onUserRewardEarned(new RewardItem(rewardItem.getAmount()));
                }
            });
        }
    }

    @Override
    public void destroy() {
        // No AdMob call is made here; the ad is only released, and the cleared listener silences
        // callbacks from a show still on screen.
        mediationRewardedVideoListener = null;
        rewardedAd = null;
    }
}
