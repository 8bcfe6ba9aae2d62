/*
 * Acts as the SDK's hand-wired service locator: every shared helper is a static final created once
 * when the class loads and is handed out by a plain getter. Adapters, ads and the full-screen
 * activity all reach the same objects through these getters. The ad cache and the event channel
 * container are shared across them, so an ad and the screen that shows it meet by key. The one
 * piece of mutable state is a table of mediation adapters keyed by network id, filled at network
 * start and read by later ad loads.
 */
package com.zalnelia.sdk.ads.internal;

import com.google.gson.Gson;
import com.zalnelia.sdk.ads.channel.ZalneliaAdEventChannelContainer;
import com.zalnelia.sdk.ads.config.ZalneliaAdsConfigApiClient;
import com.zalnelia.sdk.ads.config.ZalneliaSDKConfigLocalSource;
import com.zalnelia.sdk.ads.config.ZalneliaSDKConfigProvider;
import com.zalnelia.sdk.ads.core.api.ZalneliaAdsApiClient;
import com.zalnelia.sdk.ads.core.network.NetworkLogInterceptor;
import com.zalnelia.sdk.ads.core.network.ZalneliaAdsHttpClient;
import com.zalnelia.sdk.ads.core.parser.ZalneliaAdsParserFactory;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequestFactory;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdRequestFactory;
import com.zalnelia.sdk.ads.mediation.selector.MediationAdapterSelectorFactory;
import com.zalnelia.sdk.ads.privacypolicy.PrivacyPolicyViewCreator;
import com.zalnelia.sdk.ads.schedulers.ZalneliaAdsRxSchedulers;
import com.zalnelia.sdk.ads.utils.ExternalAppIntentHandler;
import com.zalnelia.sdk.ads.utils.ZalneliaUUID;
import com.zalnelia.sdk.ads.utils.device.DensityUtil;
import com.zalnelia.sdk.ads.utils.device.DeviceInfo;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the SDK's shared objects, and the mediation adapter of each started network by its id.
 */
public class SDKDependencyProvider {
    /**
     * Static fields are initialized in the order they appear, and later fields use earlier ones.
     * networkLogInterceptor needs loggingUtilAds, and both API clients need the HTTP client and
     * interceptor. Moving a declaration below its user would pass null into a constructor.
     */
    private static final LoggingUtilAds loggingUtilAds = new LoggingUtilAds();
    private static final DensityUtil densityUtil = new DensityUtil();
    private static final DeviceInfo deviceInfo = new DeviceInfo();
    private static final ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers = new ZalneliaAdsRxSchedulers();
    private static final ExternalAppIntentHandler externalAppIntentHandler = new ExternalAppIntentHandler();
    private static final PrivacyPolicyViewCreator privacyPolicyViewCreator = new PrivacyPolicyViewCreator();
    private static final MediationAdapterSelectorFactory mediationAdapterSelectorFactory =
            new MediationAdapterSelectorFactory();
    private static final MediationBannerAdRequestFactory mediationBannerAdRequestFactory =
            new MediationBannerAdRequestFactory();
    private static final MediationInterstitialAdRequestFactory mediationInterstitialAdRequestFactory =
            new MediationInterstitialAdRequestFactory();
    /**
     * Shared by the interstitial and rewarded ads, which store loaded ads here, and by the
     * activity that shows them by cache key.
     */
    private static final AdDataCache adDataCache = new AdDataCache();
    /**
     * Holds each full-screen ad's event channel by id, so the showing activity can send events
     * back to the ad object that launched it.
     */
    private static final ZalneliaAdEventChannelContainer zalneliaAdEventChannelContainer =
            new ZalneliaAdEventChannelContainer();
    private static final ZalneliaUUID zalneliaUUID = new ZalneliaUUID();
    private static final ZalneliaAdsHttpClient zalneliaAdsHttpClient = new ZalneliaAdsHttpClient();
    private static final NetworkLogInterceptor networkLogInterceptor = new NetworkLogInterceptor(loggingUtilAds);
    /**
     * The ad API client and the config API client share one HTTP client and one logging
     * interceptor, so all network calls are logged the same way.
     */
    private static final ZalneliaAdsApiClient zalneliaAdsApiClient =
            new ZalneliaAdsApiClient(zalneliaAdsHttpClient, new ZalneliaAdsParserFactory(), networkLogInterceptor);
    /**
     * The config provider is given both a remote client and a local source, each with its own Gson
     * instance.
     */
    private static final ZalneliaSDKConfigProvider zalneliaSDKConfigProvider = new ZalneliaSDKConfigProvider(
            new ZalneliaAdsConfigApiClient(new Gson(), zalneliaAdsHttpClient, networkLogInterceptor),
            new ZalneliaSDKConfigLocalSource(new Gson()), loggingUtilAds);
    /**
     * ConcurrentHashMap because adapters can be registered and looked up from different threads; a
     * null adapter or null id is rejected with NullPointerException.
     */
    private static final Map<Integer, MediationAdapter> mediationAdapters = new ConcurrentHashMap<>();

    public static LoggingUtilAds getLoggingUtilAds() {
        return loggingUtilAds;
    }

    public static DensityUtil getDensityUtil() {
        return densityUtil;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static ZalneliaAdsRxSchedulers getZalneliaAdsRxSchedulers() {
        return zalneliaAdsRxSchedulers;
    }

    public static ExternalAppIntentHandler getExternalAppIntentHandler() {
        return externalAppIntentHandler;
    }

    public static PrivacyPolicyViewCreator getPrivacyPolicyViewCreator() {
        return privacyPolicyViewCreator;
    }

    public static MediationAdapterSelectorFactory getMediationAdapterSelectorFactory() {
        return mediationAdapterSelectorFactory;
    }

    public static MediationBannerAdRequestFactory getMediationBannerAdRequestFactory() {
        return mediationBannerAdRequestFactory;
    }

    public static MediationInterstitialAdRequestFactory getMediationInterstitialAdRequestFactory() {
        return mediationInterstitialAdRequestFactory;
    }

    public static AdDataCache getAdDataCache() {
        return adDataCache;
    }

    public static ZalneliaAdEventChannelContainer getZalneliaAdEventChannelContainer() {
        return zalneliaAdEventChannelContainer;
    }

    public static ZalneliaUUID getZalneliaUUID() {
        return zalneliaUUID;
    }

    public static ZalneliaAdsApiClient getZalneliaAdsApiClient() {
        return zalneliaAdsApiClient;
    }

    public static ZalneliaSDKConfigProvider getZalneliaSDKConfigProvider() {
        return zalneliaSDKConfigProvider;
    }

    /**
     * Setting an id again replaces the earlier adapter for that network.
     */
    public static void setMediationAdapter(int networkId, MediationAdapter mediationAdapter) {
        mediationAdapters.put(networkId, mediationAdapter);
    }

    public static MediationAdapter getMediationAdapter(int networkId) {
        // Returns null for a network id that has no adapter registered yet, for example before its
        // start has run.
        return mediationAdapters.get(networkId);
    }
}
