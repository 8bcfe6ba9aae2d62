package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (older API; not served by Maven Central): the
 * callbacks the AdMob banner and interstitial report to.
 */
public abstract class AdListener {
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
}
