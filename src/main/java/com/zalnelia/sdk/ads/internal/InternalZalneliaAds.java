/*
 * Holds the SDK's process-wide state: one shared settings object and an initialized flag.
 * initialize reads the config URL from the manifest and loads the named config on the io
 * scheduler. It then switches to the main thread and expands the config into its ad networks. Each
 * network gets an AdMob or own-network initializer, and their status streams are merged. The flag
 * is set only when every network's stream has completed, and the completion is logged; a status is
 * logged as each one arrives.
 */
package com.zalnelia.sdk.ads.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalnelia.sdk.ads.ZalneliaAdsSettings;
import com.zalnelia.sdk.ads.config.ZalneliaAdsConfigApiClient;
import com.zalnelia.sdk.ads.config.ZalneliaSDKConfigProvider;
import com.zalnelia.sdk.ads.config.models.AdNetwork;
import com.zalnelia.sdk.ads.providers.AdProvider;
import com.zalnelia.sdk.ads.schedulers.ZalneliaAdsRxSchedulers;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

import io.reactivex.Observable;

/**
 * The SDK's state: its settings, and the start that loads the config and starts its networks.
 */
public class InternalZalneliaAds {
    /** Manifest meta-data: the base URL of the config files. */
    public static final String CONFIG_URL = "com.zalnelia.sdk.ads.CONFIG_URL";
    /** Manifest meta-data: the URL of the ad server. */
    public static final String AD_SERVER_URL = "com.zalnelia.sdk.ads.AD_SERVER_URL";

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object and
     * needs no locking.
     */
    private static final InternalZalneliaAds instance = new InternalZalneliaAds();

    private final ZalneliaAdsSettings settings = new ZalneliaAdsSettings();
    /**
     * volatile because the completion callback writes the flag and other threads may read it
     * through isInitialized.
     */
    private volatile boolean initialized;

    public static InternalZalneliaAds getInstance() {
        return instance;
    }

    public ZalneliaAdsSettings getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Loads the config on the io scheduler, then starts each of its networks on the main thread.
     * The SDK counts as initialized once every network has reported.
     */
    public void initialize(Context context, String configName) {
        final Context appContext = context.getApplicationContext();
        final ZalneliaSDKConfigProvider configProvider = SDKDependencyProvider.getZalneliaSDKConfigProvider();
        final ZalneliaAdsRxSchedulers schedulers = SDKDependencyProvider.getZalneliaAdsRxSchedulers();
        final LoggingUtilAds loggingUtilAds = SDKDependencyProvider.getLoggingUtilAds();
        // Cleared at the start of every call, so a second initialize reports not initialized until
        // its own run completes.
        initialized = false;
        // Written to the config client's static base URL before the load starts. It is null when
        // the manifest has no such meta-data.
        ZalneliaAdsConfigApiClient.configBaseUrl = getManifestSetting(appContext, CONFIG_URL);

        // The steps after observeOn run on the main thread, so each network's initialize is called
        // there.
        configProvider.loadSDKConfig(configName, appContext)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .flatMap(loaded -> Observable.fromIterable(configProvider.getZalneliaSDKConfig().getAdNetworks()))
                .flatMap(adNetwork -> createAdNetworkInitializer(adNetwork, loggingUtilAds).initialize(appContext))
                .subscribe(
                        status -> loggingUtilAds.info("Ad network status: " + status),
                        throwable -> loggingUtilAds.error("Initialization failed: " + throwable),
                        () -> {
                            initialized = true;
                            loggingUtilAds.info("Zalnelia Ads initialized");
                        });
    }

    private AdNetworkInitializer createAdNetworkInitializer(AdNetwork adNetwork, LoggingUtilAds loggingUtilAds) {
        // Only a network whose getName() returns AdProvider.ADMOB gets the AdMob initializer;
        // every other name, including unknown ones, goes to the own-network initializer.
        return adNetwork.getName() == AdProvider.ADMOB
                ? new AdMobInitializer(adNetwork, loggingUtilAds)
                : new ZalneliaAdNetworkInitializer(adNetwork, loggingUtilAds);
    }

    /**
     * A setting of the SDK, from the app's manifest meta-data; null when it isn't set.
     */
    public static String getManifestSetting(Context context, String name) {
        try {
            // GET_META_DATA is needed, or ApplicationInfo.metaData is not filled in.
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all; getString also
            // gives null for a missing key or a non-string value.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name should not fail, but the checked exception
            // still maps to the same null as a missing setting.
            return null;
        }
    }
}
