/*
 * Loads and shows a banner of the SDK's own network. requestBannerAd checks the ad unit id and
 * builds a display request with the banner size. It loads the ad on the io scheduler and handles
 * the result on the main thread. On success it builds an AdWebView, loads the ad's html into it
 * through MraidHtmlProcessor, and reports the banner as loaded. A tap opens the link outside the
 * app, and the first layout while shown fires the displayed event and the billing call. destroy
 * drops the listener, cancels a running load and releases the view, so late results are ignored.
 */
package com.zalnelia.sdk.ads.mediation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnelia.sdk.ads.core.api.ZalneliaAdsApiClient;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.base.web.AdWebView;
import com.zalnelia.sdk.ads.core.request.AdFormat;
import com.zalnelia.sdk.ads.core.request.RequestType;
import com.zalnelia.sdk.ads.core.tracking.TrackingRequest;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAd;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequest;
import com.zalnelia.sdk.ads.mraid.internal.MraidHtmlProcessor;
import com.zalnelia.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import com.zalnelia.sdk.ads.schedulers.ZalneliaAdsRxSchedulers;
import com.zalnelia.sdk.ads.utils.ExternalAppIntentHandler;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

import io.reactivex.disposables.Disposable;

/**
 * A banner of the own network: the ad server's html or image ad shown in an AdWebView. A tap
 * opens the ad's link outside the game; the first time the view is laid out on screen the ad
 * counts as displayed and its billing URL is called.
 */
public class ZalneliaMediationBannerAd implements MediationBannerAd {
    public static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationBannerAd";

    private final ZalneliaAdsApiClient zalneliaAdsApiClient;
    private final ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers;
    private final ExternalAppIntentHandler externalAppIntentHandler;
    /**
     * Not final because destroy sets it to null; every callback checks it, so nothing reaches the
     * caller after destroy.
     */
    private MediationBannerAdListener mediationBannerAdListener;
    /**
     * Null until requestBannerAd reaches the network call; an early return on a missing id leaves
     * it null, which destroy allows for.
     */
    private Disposable adLoadDisposable;
    /**
     * Null before a successful load and after destroy, so getView returns null at those times.
     */
    private AdWebView adWebView;

    public ZalneliaMediationBannerAd(MediationBannerAdListener mediationBannerAdListener,
                                     ZalneliaAdsApiClient zalneliaAdsApiClient,
                                     ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers,
                                     ExternalAppIntentHandler externalAppIntentHandler) {
        this.mediationBannerAdListener = mediationBannerAdListener;
        this.zalneliaAdsApiClient = zalneliaAdsApiClient;
        this.zalneliaAdsRxSchedulers = zalneliaAdsRxSchedulers;
        this.externalAppIntentHandler = externalAppIntentHandler;
    }

    public void requestBannerAd(Context context, MediationBannerAdRequest mediationBannerAdRequest) {
        // A missing ad unit id fails synchronously with NullPlacementId, before any network call,
        // so the listener may be called inside requestBannerAd.
        if (mediationBannerAdRequest.getAdUnitId() == null) {
            onAdFailedToLoad(new ZalneliaAdsError(ErrorCodes.NullPlacementId,
                    "Failed to request banner with invalid adUnitId: null", ERROR_CONTEXT));
            return;
        }
        ImproveDigitalRequest improveDigitalRequest = new ImproveDigitalRequest(context,
                mediationBannerAdRequest.getAdUnitId(), AdFormat.BANNER, RequestType.DISPLAY,
                mediationBannerAdRequest.getBannerAdSize(), mediationBannerAdRequest.isTestAd());

        // A load error is passed on as a ZalneliaAdsError without being given this class's
        // ERROR_CONTEXT, unlike the interstitial.
        adLoadDisposable = zalneliaAdsApiClient.loadAd(improveDigitalRequest)
                .subscribeOn(zalneliaAdsRxSchedulers.io())
                .observeOn(zalneliaAdsRxSchedulers.mainThread())
                .subscribe(adData -> onAdDataLoaded(context, adData),
                        throwable -> onAdFailedToLoad((ZalneliaAdsError) throwable));
    }

    private void onAdDataLoaded(Context context, AdData adData) {
        adWebView = new AdWebView(context);
        adWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation in the ad, link taps included, is opened outside the app.
                // Returning true keeps the web view itself on the ad instead of loading the target
                // page.
                externalAppIntentHandler.openUrl(view.getContext(), request.getUrl().toString());
                if (mediationBannerAdListener != null) {
                    mediationBannerAdListener.onAdLeftApplication();
                }
                return true;
            }
        });
        adWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout listener fires on every layout pass. Passes before the view is
                // attached and visible are skipped; the null check covers a layout arriving after
                // destroy.
                if (adWebView == null || !adWebView.isShown()) {
                    return;
                }
                // Removed before reporting, so the displayed event and the billing call happen at
                // most once per banner even though layouts keep coming.
                adWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onAdDisplayed(adData);
            }
        });
        // An image ad is its picture, linked to its click URL.
        String html = "image".equals(adData.getType())
                ? "<a href=\"" + adData.getClickUrl() + "\"><img src=\"" + adData.getAdm()
                + "\" style=\"width:100%;height:100%;\"/></a>"
                : adData.getAdm();
        // The html first goes through MraidHtmlProcessor.processAdHtml. For an image ad with click
        // URL "u" and adm "p", the loaded text is <a href="u"><img src="p"
        // style="width:100%;height:100%;"/></a>.
        adWebView.loadDataWithBaseURL(null, MraidHtmlProcessor.processAdHtml(html), "text/html", "UTF-8", null);
        if (mediationBannerAdListener != null) {
            // Reported right after the html is handed to the web view, without waiting for the
            // page to finish rendering; getView already returns the view at this point.
            mediationBannerAdListener.onAdLoaded(this);
        }
    }

    private void onAdDisplayed(AdData adData) {
        if (mediationBannerAdListener != null) {
            mediationBannerAdListener.onAdDisplayed();
        }
        // The billing URL is sent only when present; the call runs on io, its response is ignored
        // and a failure is only printed.
        if (adData.getBurl() != null) {
            zalneliaAdsApiClient.sendTrackingInfo(new TrackingRequest(adData.getBurl()))
                    .subscribeOn(zalneliaAdsRxSchedulers.io())
                    .subscribe(response -> { }, Throwable::printStackTrace);
        }
    }

    private void onAdFailedToLoad(ZalneliaAdsError zalneliaAdsError) {
        if (mediationBannerAdListener != null) {
            mediationBannerAdListener.onAdFailedToLoad(zalneliaAdsError, this);
        }
    }

    @Override
    public View getView() {
        return adWebView;
    }

    /**
     * Stops a load still running, and removes and releases the web view.
     */
    @Override
    public void destroy() {
        // The listener is cleared first, so a web-view callback or load result that races with
        // destroy is dropped.
        mediationBannerAdListener = null;
        if (adLoadDisposable != null) {
            adLoadDisposable.dispose();
        }
        if (adWebView != null) {
            // cleanUp is the view's own release step; the field is then nulled so getView and the
            // layout listener see the banner as gone.
            adWebView.cleanUp();
            adWebView = null;
        }
    }
}
