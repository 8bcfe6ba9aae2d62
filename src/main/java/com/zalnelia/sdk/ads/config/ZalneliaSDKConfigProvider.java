/*
 * Loads the SDK configuration remotely, falls back to a local copy, and caches the result for
 * synchronous readers. loadSDKConfig chains onto the API client's Observable. getZalneliaSDKConfig
 * returns null until a subscriber has run that chain to the map step.
 */
package com.zalnelia.sdk.ads.config;

import android.content.Context;

import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

import io.reactivex.Observable;

public class ZalneliaSDKConfigProvider {

    public ZalneliaAdsConfigApiClient zalneliaAdsConfigApiClient;
    public ZalneliaSDKConfigLocalSource zalneliaSDKConfigLocalSource;
    public LoggingUtilAds loggingUtilAds;
    public ZalneliaSDKConfig zalneliaSDKConfig;

    public ZalneliaSDKConfigProvider(ZalneliaAdsConfigApiClient zalneliaAdsConfigApiClient,
                                    ZalneliaSDKConfigLocalSource zalneliaSDKConfigLocalSource,
                                    LoggingUtilAds loggingUtilAds) {
        this.zalneliaAdsConfigApiClient = zalneliaAdsConfigApiClient;
        this.zalneliaSDKConfigLocalSource = zalneliaSDKConfigLocalSource;
        this.loggingUtilAds = loggingUtilAds;
    }

    public ZalneliaSDKConfig getZalneliaSDKConfig() {
        return zalneliaSDKConfig;
    }

    public Observable<Boolean> loadSDKConfig(final String token, final Context context) {
        return zalneliaAdsConfigApiClient.loadSDKConfig(token)
                .retry(2)
                .onErrorReturn(throwable -> {
                    loggingUtilAds.info("Using local SDK config");
                    return zalneliaSDKConfigLocalSource.loadSDKConfig(context);
                })
                .map(zalneliaSDKConfig -> {
                    this.zalneliaSDKConfig = zalneliaSDKConfig;
                    return true;
                });
    }
}
