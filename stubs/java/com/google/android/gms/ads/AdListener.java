package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (20+ API): AdListener, a banner's events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
