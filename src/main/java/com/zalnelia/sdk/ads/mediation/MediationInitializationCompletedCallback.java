/*
 * Receives the statuses of every adapter of a network once its start has finished, all in one
 * list.
 */
package com.zalnelia.sdk.ads.mediation;

import com.zalnelia.sdk.ads.initialization.AdNetworkStatus;

import java.util.List;

public interface MediationInitializationCompletedCallback {
    void onInitializationCompleted(List<AdNetworkStatus> adNetworkStatuses);
}
