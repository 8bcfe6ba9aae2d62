/*
 * Fetches the SDK configuration as JSON over HTTP and turns it into a ZalneliaSDKConfig with Gson,
 * wrapped in an RxJava Observable. loadSDKConfig builds the URL from the shared static base URL
 * and logs the outcome through the NetworkLogInterceptor. It routes failures through
 * createZalneliaAdsError, so subscribers see a ZalneliaAdsError. Because the work sits inside
 * Observable.create, nothing is requested until something subscribes, and each subscription
 * repeats the request.
 */
package com.zalnelia.sdk.ads.config;

import com.zalnelia.sdk.ads.config.models.ZalneliaSDKConfig;
import com.zalnelia.sdk.ads.core.network.ZalneliaAdsHttpClient;
import com.zalnelia.sdk.ads.core.network.NetworkLogInterceptor;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.google.gson.Gson;

import io.reactivex.Observable;

public class ZalneliaAdsConfigApiClient {

    /** A setting: the manifest meta-data InternalZalneliaAds.CONFIG_URL, read at start. */
    public static String configBaseUrl;
    public Gson gson;
    public ZalneliaAdsHttpClient zalneliaAdsHttpClient;
    public NetworkLogInterceptor networkLogInterceptor;

    public ZalneliaAdsConfigApiClient(Gson gson, ZalneliaAdsHttpClient zalneliaAdsHttpClient, NetworkLogInterceptor networkLogInterceptor) {
        this.gson = gson;
        this.zalneliaAdsHttpClient = zalneliaAdsHttpClient;
        this.networkLogInterceptor = networkLogInterceptor;
    }

    public Observable<ZalneliaSDKConfig> loadSDKConfig(final String configName) {
        return Observable.create(emitter -> {
            try {
                // The URL is plain concatenation: a config name "abc" requests configBaseUrl +
                // "abc.json", so the base URL has to end with whatever separator the path needs.
                ZalneliaAdsHttpClient.Response response = zalneliaAdsHttpClient.makeRequestCall(configBaseUrl + configName + ".json");
                if (response.isSuccessful()) {
                    networkLogInterceptor.onResponse(response.getResponseCode(),
                            response.getResponse(), configName);
                    // Gson parse errors thrown here land in the catch below and are reported as
                    // UnKnown errors.
                    emitter.onNext(gson.fromJson(response.getResponse(), ZalneliaSDKConfig.class));

                } else {
                    networkLogInterceptor.onError(response.getResponseCode(),
                            response.getException().getMessage(),
                            configName);
                    emitter.onError(createZalneliaAdsError(response.getException()));
                }
                emitter.onComplete();
            } catch (Exception exception) {
                emitter.onError(createZalneliaAdsError(exception));
                emitter.onComplete();
            }
        });
    }

    /**
     * An ZalneliaAdsError keeps its own code. Anything else becomes UnKnown with the original
     * message.
     */
    private ZalneliaAdsError createZalneliaAdsError(Exception exception) {
        ZalneliaAdsError zalneliaAdsError;
        if (exception instanceof ZalneliaAdsError) {
            zalneliaAdsError = (ZalneliaAdsError) exception;
        } else {
            zalneliaAdsError = new ZalneliaAdsError(ErrorCodes.UnKnown,
                    exception.getMessage());
        }
        return zalneliaAdsError;
    }
}
