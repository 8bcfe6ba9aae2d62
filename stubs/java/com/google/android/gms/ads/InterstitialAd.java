package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (older API; not served by Maven Central). A load
 * succeeds for an AdMob ad unit id ("ca-app-pub-...") and fails as an invalid request otherwise;
 * show opens the loaded ad and closes it at once (the viewer's tap on close).
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        System.out.println("Google Mobile Ads stand-in: interstitial load " + adUnitId + " " + adRequest);
        loaded = adUnitId != null && adUnitId.startsWith("ca-app-pub-");
        if (loaded) {
            // The result comes at once, inside loadAd, where the SDK reports it later, after the
            // network load.
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        System.out.println("Google Mobile Ads stand-in: interstitial shown " + adUnitId);
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
