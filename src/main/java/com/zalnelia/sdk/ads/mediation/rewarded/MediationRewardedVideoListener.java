package com.zalnelia.sdk.ads.mediation.rewarded;

import com.zalnelia.sdk.ads.core.rewarded.RewardItem;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

public interface MediationRewardedVideoListener {
    void onAdLoaded(MediationRewardedVideoAd mediationRewardedVideoAd);

    void onAdFailedToLoad(ZalneliaAdsError zalneliaAdsError, MediationRewardedVideoAd mediationRewardedVideoAd);

    void onAdDisplayed();

    void onAdFailedToDisplay(ZalneliaAdsError zalneliaAdsError);

    void onAdLeftApplication();

    void onUserRewardEarned(RewardItem rewardItem);

    void onAdClosed();
}
