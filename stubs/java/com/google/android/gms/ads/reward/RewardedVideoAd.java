package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd (older API; not served by Maven Central). A load
 * succeeds for an AdMob ad unit id ("ca-app-pub-...") and fails as an invalid request otherwise.
 * show plays the loaded video: when the viewer watches it to the end (watchedToEnd, which a test
 * may clear) it pays the ad unit's reward, then it closes. No mediation network serves it.
 */
public class RewardedVideoAd {
    public static boolean watchedToEnd = true;
    public static RewardItem unitReward = new RewardItem("coins", 10);

    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;
    /** The request of the last load, as AdMob would receive it. */
    public AdRequest lastRequest;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The result comes at once, inside loadAd, where the SDK reports it after the network load.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        this.lastRequest = adRequest;
        System.out.println("Google Mobile Ads stand-in: reward video load " + adUnitId + " " + adRequest);
        loaded = adUnitId != null && adUnitId.startsWith("ca-app-pub-");
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        System.out.println("Google Mobile Ads stand-in: reward video shown " + adUnitId + ", watched to the end: " + watchedToEnd);
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        if (watchedToEnd) {
            listener.onRewardedVideoCompleted();
            // Pays the fixed unitReward, where the SDK pays the reward set for the ad unit.
            listener.onRewarded(unitReward);
        }
        listener.onRewardedVideoAdClosed();
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
