/*
 * A pass-through screen with no layout of its own. It shows whichever AdMob ad the intent's adType
 * names, if AdMobManager still holds that ad, and then finishes at once.
 */
package com.ixdanix.spilsdk.ads.admob;

import android.app.Activity;
import android.os.Bundle;

import com.ixdanix.spilsdk.ads.AdEvents;

/**
 * The screen AdMobManager opens for a loaded interstitial or reward video (the "adType" extra):
 * it sends the display event, shows the ad and closes. The ad's own listener reports its close.
 */
public class AdMobAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdMobManager adMobManager = AdMobManager.getInstance();
        // A missing extra, an unknown type or an ad already gone from AdMobManager matches neither
        // branch, so nothing is shown or reported.
        String adType = getIntent().getStringExtra("adType");
        if (AdMobManager.INTERSTITIAL.equals(adType) && adMobManager.getInterstitialAd() != null) {
            // Sent before the show, whose close resets the condition id.
            AdEvents.interstitialDidDisplay(this, adMobManager.getConditionId());
            adMobManager.getInterstitialAd().show();
        } else if (AdMobManager.REWARD_VIDEO.equals(adType) && adMobManager.getRewardedVideoAd() != null) {
            AdEvents.rewardVideoDidDisplay(this);
            adMobManager.getRewardedVideoAd().show();
        }
        // Runs on every path, so the screen closes whether or not an ad was shown.
        finish();
    }
}
