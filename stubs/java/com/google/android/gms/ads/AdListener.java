package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (not served by Maven Central): a banner's and the
 * older API's interstitial's events. The failed load comes with an error (20+ API) or an error
 * code (older API).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
