package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (20+ API): FullScreenContentCallback.
 */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
