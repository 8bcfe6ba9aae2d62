/*
 * Loads an interstitial of the SDK's own network and shows it in ZalneliaAdsActivity. The
 * constructor registers a private event channel in the shared container under a random id and
 * subscribes to it on the main thread. A successful load stores the ad in the shared AdDataCache
 * under a new key. show starts the activity with the cache key and the channel id, and the
 * activity posts displayed, clicked, close and error events back through the channel. destroy
 * removes everything the constructor and the load registered.
 */
package com.zalnelia.sdk.ads.mediation.adapter;

import android.content.Context;
import android.content.Intent;

import com.zalnelia.sdk.ads.channel.ZalneliaAdClickedEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdCloseEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdDisplayedEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdErrorEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdEventChannel;
import com.zalnelia.sdk.ads.channel.ZalneliaAdEventChannelContainer;
import com.zalnelia.sdk.ads.core.api.ZalneliaAdsApiClient;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.request.AdFormat;
import com.zalnelia.sdk.ads.core.request.RequestType;
import com.zalnelia.sdk.ads.core.tracking.TrackingRequest;
import com.zalnelia.sdk.ads.fullscreenad.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.internal.AdDataCache;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAd;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdListener;
import com.zalnelia.sdk.ads.mediation.interstitial.MediationInterstitialAdRequest;
import com.zalnelia.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import com.zalnelia.sdk.ads.schedulers.ZalneliaAdsRxSchedulers;
import com.zalnelia.sdk.ads.utils.ZalneliaUUID;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

import io.reactivex.disposables.Disposable;

import java.util.UUID;

/**
 * An interstitial of the own network: the ad server's html or image ad, shown in
 * ZalneliaAdsActivity the way ZalneliaMediationRewardedVideoAd shows its video, by a cache key
 * and a channel key. Its billing URL is called once it is displayed.
 */
public class ZalneliaMediationInterstitialAd implements MediationInterstitialAd {
    public static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd";

    private final ZalneliaAdsApiClient zalneliaAdsApiClient;
    private final ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers;
    private final ZalneliaAdEventChannelContainer zalneliaAdEventChannelContainer;
    private final ZalneliaAdEventChannel zalneliaAdEventChannel;
    private final AdDataCache adDataCache;
    private final ZalneliaUUID zalneliaUUID;
    /**
     * A random UUID, so each interstitial's channel has its own key in the shared container.
     */
    private final String adEventChannelId = UUID.randomUUID().toString();
    /**
     * Subscribed in the constructor, so events can arrive as soon as the object exists; it is
     * final and always set, which lets destroy dispose it without a null check.
     */
    private final Disposable adEventChannelDisposable;
    private MediationInterstitialAdListener mediationInterstitialAdListener;
    private Disposable adLoadDisposable;
    /**
     * Kept so the displayed event can read the billing URL; null until a load succeeds.
     */
    private AdData adData;
    /**
     * Key of this ad in AdDataCache, set on a successful load; while null, show passes a null key,
     * and AdDataCache.get returns null for it.
     */
    private String adCacheId;

    public ZalneliaMediationInterstitialAd(MediationInterstitialAdListener mediationInterstitialAdListener,
                                           ZalneliaAdsApiClient zalneliaAdsApiClient,
                                           ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers,
                                           ZalneliaAdEventChannelContainer zalneliaAdEventChannelContainer,
                                           ZalneliaAdEventChannel zalneliaAdEventChannel,
                                           AdDataCache adDataCache,
                                           ZalneliaUUID zalneliaUUID) {
        this.mediationInterstitialAdListener = mediationInterstitialAdListener;
        this.zalneliaAdsApiClient = zalneliaAdsApiClient;
        this.zalneliaAdsRxSchedulers = zalneliaAdsRxSchedulers;
        this.zalneliaAdEventChannelContainer = zalneliaAdEventChannelContainer;
        this.zalneliaAdEventChannel = zalneliaAdEventChannel;
        this.adDataCache = adDataCache;
        this.zalneliaUUID = zalneliaUUID;
        // Registered before subscribing and before any show, so the activity can find the channel
        // by adEventChannelId whenever it starts.
        zalneliaAdEventChannelContainer.put(adEventChannelId, zalneliaAdEventChannel);
        adEventChannelDisposable = zalneliaAdEventChannel.toObservable()
                .observeOn(zalneliaAdsRxSchedulers.mainThread())
                .subscribe(this::handleAdEvent, Throwable::printStackTrace);
    }

    public void requestInterstitialAd(Context context, MediationInterstitialAdRequest mediationInterstitialAdRequest) {
        if (mediationInterstitialAdRequest.getAdUnitId() == null) {
            onAdFailedToLoad(new ZalneliaAdsError(ErrorCodes.NullPlacementId,
                    "Failed to request interstitial with invalid adUnitId: null", ERROR_CONTEXT));
            return;
        }
        ImproveDigitalRequest improveDigitalRequest = new ImproveDigitalRequest(context,
                mediationInterstitialAdRequest.getAdUnitId(), AdFormat.INTERSTITIAL, RequestType.DISPLAY, null,
                mediationInterstitialAdRequest.isTestAd());

        adLoadDisposable = zalneliaAdsApiClient.loadAd(improveDigitalRequest)
                .subscribeOn(zalneliaAdsRxSchedulers.io())
                .observeOn(zalneliaAdsRxSchedulers.mainThread())
                .subscribe(adData -> {
                            this.adData = adData;
                            // The key is the creative id followed by a value from zalneliaUUID;
                            // for crid "123" and generated value "abc" it is "123abc". The
                            // appended value keeps two loads of the same creative apart in the
                            // shared cache.
                            adCacheId = adData.getCrid() + zalneliaUUID.generateUUID();
                            // Stored before onAdLoaded so that show, which the listener may call
                            // at once, finds the ad in the cache.
                            adDataCache.put(adCacheId, adData);
                            if (mediationInterstitialAdListener != null) {
                                mediationInterstitialAdListener.onAdLoaded(this);
                            }
                        },
                        throwable -> onAdFailedToLoad((ZalneliaAdsError) throwable));
    }

    @Override
    public void show(Context context) {
        Intent intent = new Intent(context, ZalneliaAdsActivity.class);
        intent.putExtra(ZalneliaAdsActivity.EXTRA_AD_CACHE_KEY, adCacheId);
        intent.putExtra(ZalneliaAdsActivity.EXTRA_AD_EVENT_CHANNEL_KEY, adEventChannelId);
        // NEW_TASK is needed when context is not an Activity, such as the application context, or
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void handleAdEvent(ZalneliaAdEvent zalneliaAdEvent) {
        // After destroy the listener is null, and events already queued on the main thread are
        // ignored.
        if (mediationInterstitialAdListener == null) {
            return;
        }
        if (zalneliaAdEvent instanceof ZalneliaAdDisplayedEvent) {
            mediationInterstitialAdListener.onAdDisplayed();
            // Billing is sent only on the displayed event and only when the ad carries a burl; the
            // response is ignored and a failure is only printed.
            if (adData != null && adData.getBurl() != null) {
                zalneliaAdsApiClient.sendTrackingInfo(new TrackingRequest(adData.getBurl()))
                        .subscribeOn(zalneliaAdsRxSchedulers.io())
                        .subscribe(response -> { }, Throwable::printStackTrace);
            }
        } else if (zalneliaAdEvent instanceof ZalneliaAdClickedEvent) {
            mediationInterstitialAdListener.onAdLeftApplication();
        } else if (zalneliaAdEvent instanceof ZalneliaAdCloseEvent) {
            mediationInterstitialAdListener.onAdClosed();
        } else if (zalneliaAdEvent instanceof ZalneliaAdErrorEvent) {
            // Display errors from the activity reach the listener as a copy made with this class's
            // ERROR_CONTEXT.
            mediationInterstitialAdListener.onAdFailedToDisplay(
                    ((ZalneliaAdErrorEvent) zalneliaAdEvent).getZalneliaAdsError().copy(null, null, ERROR_CONTEXT));
        }
    }

    private void onAdFailedToLoad(ZalneliaAdsError zalneliaAdsError) {
        if (mediationInterstitialAdListener != null) {
            // Load errors, including the missing ad unit id, also get this class's ERROR_CONTEXT
            // through copy before being passed on.
            mediationInterstitialAdListener.onAdFailedToLoad(zalneliaAdsError.copy(null, null, ERROR_CONTEXT), this);
        }
    }

    /**
     * Stops a load still running, and drops the ad and its channel.
     */
    @Override
    public void destroy() {
        // Cleared first, so callbacks that race with destroy stop reaching the caller.
        mediationInterstitialAdListener = null;
        if (adLoadDisposable != null) {
            adLoadDisposable.dispose();
        }
        // The subscription is disposed before the channel is closed and removed from the
        // container, so handleAdEvent receives nothing during teardown.
        adEventChannelDisposable.dispose();
        zalneliaAdEventChannel.close();
        zalneliaAdEventChannelContainer.remove(adEventChannelId);
        if (adCacheId != null) {
            // Removing the cached ad means a later show of this object would pass a key the cache
            // no longer holds.
            adDataCache.remove(adCacheId);
        }
    }
}
