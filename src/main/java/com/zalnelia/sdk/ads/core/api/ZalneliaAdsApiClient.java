/*
 * Wraps each request in a cold Observable. loadRequest performs the HTTP call and yields the body.
 * loadAd parses that body into AdData with the parser the factory picks for the request's ad
 * provider, while sendTrackingInfo hands the body back unchanged. Both public methods end in the
 * same error mapping, so a parse failure thrown inside map is wrapped just like a network failure.
 * Each request, response and failure is reported to the NetworkLogInterceptor.
 */
package com.zalnelia.sdk.ads.core.api;

import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.network.ZalneliaAdsHttpClient;
import com.zalnelia.sdk.ads.core.network.NetworkLogInterceptor;
import com.zalnelia.sdk.ads.core.parser.ZalneliaAdsParserFactory;
import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.core.tracking.TrackingRequest;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Sends ad and tracking requests through the HTTP client and turns every failure into an
 * ZalneliaAdsError.
 */
public class ZalneliaAdsApiClient {

    public ZalneliaAdsHttpClient zalneliaAdsHttpClient;
    public ZalneliaAdsParserFactory zalneliaAdsParserFactory;
    public NetworkLogInterceptor networkLogInterceptor;

    public ZalneliaAdsApiClient(ZalneliaAdsHttpClient zalneliaAdsHttpClient,
                               ZalneliaAdsParserFactory zalneliaAdsParserFactory,
                               NetworkLogInterceptor networkLogInterceptor) {
        this.zalneliaAdsHttpClient = zalneliaAdsHttpClient;
        this.zalneliaAdsParserFactory = zalneliaAdsParserFactory;
        this.networkLogInterceptor = networkLogInterceptor;
    }

    /**
     * Accepts any BaseRequest, and sendTrackingInfo passes its TrackingRequest here too, so ads
     * and tracking share one HTTP path.
     */
    private Observable<String> loadRequest(final BaseRequest request) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    networkLogInterceptor.onRequest(request);
                    final ZalneliaAdsHttpClient.Response response = zalneliaAdsHttpClient.makeRequestCall(request.getUrl());
                    if (response.isSuccessful()) {
                        // The body is emitted before the response is logged, so the synchronous
                        // map in loadAd parses it ahead of the log call.
                        emitter.onNext(response.getResponse());
                        networkLogInterceptor.onResponse(response.getResponseCode(),
                                response.getResponse(), request);

                    } else {
                        networkLogInterceptor.onError(response.getResponseCode(),
                                response.getException().getMessage(), request);
                        emitter.onError(response.getException());
                    }
                    emitter.onComplete();
                } catch (Exception exception) {
                    // Exceptions thrown by the call itself carry no HTTP status, so they are
                    // logged with 400. They reach the subscriber unwrapped here and are converted
                    // in the public methods.
                    networkLogInterceptor.onError(400, exception.getMessage(), request);
                    emitter.onError(exception);
                }
            }
        });
    }

    /**
     * Loads an ad for the given {@link BaseRequest} and parses the response with the parser
     * matching the request's ad provider.
     *
     * @param request the request info
     * @return {@link AdData}
     */
    public Observable<AdData> loadAd(final BaseRequest request) {
        // The parser is chosen per call from request.getAdProvider(), and request.getAdType()
        // tells it which kind of ad to build.
        return this.loadRequest(request).map(responseBody -> zalneliaAdsParserFactory.getZalneliaAdParser(request.getAdProvider())
                .parseResponse(responseBody, request.getAdType())).onErrorResumeNext(throwable -> {
            // ZalneliaAdsError passes through unchanged. Any other throwable is wrapped as UnKnown
            // with its message, so subscribers only ever see ZalneliaAdsError.
            if (throwable instanceof ZalneliaAdsError) {
                return Observable.error(throwable);
            } else {
                return Observable.error(new ZalneliaAdsError(ErrorCodes.UnKnown, throwable.getMessage(),
                        "com.zalnelia.sdk.ads.ZalneliaAds"));
            }
        });
    }

    /**
     * Emits the raw response body; the only thing added on top of loadRequest is the error
     * mapping.
     */
    public Observable<String> sendTrackingInfo(final TrackingRequest request) {
        return loadRequest(request).onErrorResumeNext(throwable -> {
            if (throwable instanceof ZalneliaAdsError) {
                return Observable.error(throwable);
            } else {
                return Observable.error(new ZalneliaAdsError(ErrorCodes.UnKnown, throwable.getMessage(),
                        "com.zalnelia.sdk.ads.ZalneliaAds"));
            }
        });
    }
}
