/*
 * Events of a rewarded adapter, added to those of MediationAdListener: its load results, which
 * carry the ad, and the reward earned while it shows.
 */
package com.zalnelia.sdk.ads.mediation.rewarded;

import com.zalnelia.sdk.ads.core.rewarded.RewardItem;
import com.zalnelia.sdk.ads.mediation.MediationAdListener;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

public interface MediationRewardedVideoListener extends MediationAdListener {
    void onAdLoaded(MediationRewardedVideoAd mediationRewardedVideoAd);

    void onAdFailedToLoad(ZalneliaAdsError zalneliaAdsError, MediationRewardedVideoAd mediationRewardedVideoAd);

    void onUserRewardEarned(RewardItem rewardItem);
}
