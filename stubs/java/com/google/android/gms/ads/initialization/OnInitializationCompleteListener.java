package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK (20+ API): OnInitializationCompleteListener.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
