package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK (20+ API): AdapterStatus.
 */
public interface AdapterStatus {
    enum State {
        NOT_READY,
        READY
    }

    State getInitializationState();

    String getDescription();

    int getLatency();
}
