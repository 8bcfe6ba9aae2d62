/*
 * Formats one debug line per event and hands it to LoggingUtilAds. The overloads that take a
 * BaseRequest log its URL. The String overloads take the source directly, for a call that has no
 * request object.
 */
package com.zalnelia.sdk.ads.core.network;

import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

/**
 * Writes the SDK's network traffic to the debug log: each ad or tracking request, and each reply
 * to it or to a config request.
 */
public class NetworkLogInterceptor {
    private final LoggingUtilAds loggingUtilAds;

    public NetworkLogInterceptor(LoggingUtilAds loggingUtilAds) {
        this.loggingUtilAds = loggingUtilAds;
    }

    public void onRequest(BaseRequest request) {
        loggingUtilAds.debug("Request: " + request.getUrl());
    }

    public void onResponse(int code, String body, BaseRequest request) {
        onResponse(code, body, request.getUrl());
    }

    public void onResponse(int code, String body, String source) {
        // The full body is logged. For example, code 200 from an ad URL with body {} logs as
        // Response 200 to that URL: {}.
        loggingUtilAds.debug("Response " + code + " to " + source + ": " + body);
    }

    public void onError(int code, String message, BaseRequest request) {
        onError(code, message, request.getUrl());
    }

    public void onError(int code, String message, String source) {
        loggingUtilAds.debug("Error " + code + " for " + source + ": " + message);
    }
}
