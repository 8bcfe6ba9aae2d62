/*
 * Starts one configured ad network and reports each adapter's status through the Observable it
 * returns; completion means that network is done.
 */
package com.zalnelia.sdk.ads.internal;

import android.content.Context;

import com.zalnelia.sdk.ads.initialization.AdNetworkStatus;

import io.reactivex.Observable;

/**
 * Starts one ad network of the config and emits the status of each of its adapters.
 */
public interface AdNetworkInitializer {
    Observable<AdNetworkStatus> initialize(Context context);
}
