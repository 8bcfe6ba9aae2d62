package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (20+ API): AdLoadCallback.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
