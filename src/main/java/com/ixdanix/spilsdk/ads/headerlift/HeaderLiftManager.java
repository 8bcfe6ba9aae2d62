/*
 * A process-wide singleton that hands ad display to the HeaderLift SDK. It turns HeaderLift's
 * listener callbacks into two kinds of report: AdEvents calls and the game's ad callbacks on the
 * PelradexSDK instance. The video location and reward type are plain fields that other code sets
 * and reads through the accessors. The request id has a getter but no setter here.
 */
package com.ixdanix.spilsdk.ads.headerlift;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.headerlift.HeaderLift;
import com.ixdanix.spilsdk.ads.AdEvents;

import io.pelradex.sdk.PelradexSDK;

/**
 * Shows HeaderLift ads and keeps the reward video details AdEvents reports for them.
 */
public class HeaderLiftManager {

    private static volatile HeaderLiftManager mInstance;
    private String videoLocation;
    private String videoRewardType;
    private String rewardVideoRequestId;
    // HeaderLift plays its videos itself, so no Google rewarded video ad is ever held here.
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized HeaderLiftManager getInstance() {
        if (mInstance == null) {
            mInstance = new HeaderLiftManager();
        }
        return mInstance;
    }

    public void initialise(Context context) {
        HeaderLift.initialize(context);
    }

    /**
     * Shows an ad of the given type and tells the game and the backend how it went.
     */
    public void showAd(final Context context, final String adType, final int conditionId) {
        // Any adType other than exactly rewardVideo, null included, is treated as an interstitial
        // in every callback below.
        final boolean rewardVideo = "rewardVideo".equals(adType);
        HeaderLift.showAd(context, adType, new HeaderLift.AdListener() {
            @Override
            public void onAdDisplayed() {
                // The game hears AdStart before the display event goes to AdEvents.
                PelradexSDK.getInstance(context).getAdCallbacks().AdStart();
                if (rewardVideo) {
                    AdEvents.rewardVideoDidDisplay(context);
                } else {
                    AdEvents.interstitialDidDisplay(context, conditionId);
                }
            }

            @Override
            public void onAdClosed(boolean rewarded) {
                // An interstitial always reports a close. A reward video reports a close only when
                // HeaderLift says the reward was earned, and a dismiss otherwise.
                if (!rewardVideo) {
                    AdEvents.interstitialDidClose(context, conditionId);
                } else if (rewarded) {
                    AdEvents.rewardVideoDidClose(context);
                } else {
                    AdEvents.rewardVideoDidDismiss(context);
                }
                // The result string follows the branch above: an interstitial or a rewarded video
                // gives close, and an unrewarded video gives dismiss.
                PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("HeaderLift", adType, !rewardVideo || rewarded ? "close" : "dismiss");
            }

            @Override
            public void onAdFailed(String error) {
                // The error text is not passed on: the game only learns that this adType was not
                // available, and no AdEvents report is sent.
                PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable(adType);
            }
        });
    }

    public String getVideoLocation() {
        return videoLocation;
    }

    public void setVideoLocation(String videoLocation) {
        this.videoLocation = videoLocation;
    }

    public String getVideoRewardType() {
        return videoRewardType;
    }

    public void setVideoRewardType(String videoRewardType) {
        this.videoRewardType = videoRewardType;
    }

    public String getRewardVideoRequestId() {
        return rewardVideoRequestId;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }
}
