/*
 * Loads one rewarded video ad and reports its lifecycle to a MediationRewardedVideoListener. The
 * constructor registers a per-instance event channel in the shared container and subscribes to it
 * on the main thread. requestRewardedVideo loads the ad on the io scheduler and stores it in
 * AdDataCache under a generated key. show then starts ZalneliaAdsActivity with that key and the
 * channel id. Events coming back on the channel are turned into listener calls, and a reward is
 * paid on close only after a third-quartile event. destroy undoes the registration, subscriptions
 * and cache entry, then nulls the fields so later callbacks do nothing.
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
import com.zalnelia.sdk.ads.channel.ZalneliaVideoAdEvent;
import com.zalnelia.sdk.ads.core.api.ZalneliaAdsApiClient;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.request.AdFormat;
import com.zalnelia.sdk.ads.core.request.RequestType;
import com.zalnelia.sdk.ads.core.rewarded.RewardItem;
import com.zalnelia.sdk.ads.fullscreenad.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.internal.AdDataCache;
import com.zalnelia.sdk.ads.mediation.MediationAdListener;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAd;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoAdRequest;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;
import com.zalnelia.sdk.ads.providers.improvedigital.ImproveDigitalRequest;
import com.zalnelia.sdk.ads.schedulers.ZalneliaAdsRxSchedulers;
import com.zalnelia.sdk.ads.utils.ZalneliaUUID;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.safedk.android.utils.Logger;

import io.reactivex.disposables.Disposable;

import java.util.UUID;

/**
 * Rewarded video adapter that loads a VAST ad through the API client and hands it to
 * ZalneliaAdsActivity by two keys: a cache key for the ad and a channel key for events. Events from
 * the activity come back on that channel and become listener calls.
 */
public class ZalneliaMediationRewardedVideoAd implements MediationRewardedVideoAd {
    /**
     * Passed as the context argument of every error copy handed to the listener, so load and
     * display errors from this adapter carry the same context string.
     */
    public static final String ERROR_CONTEXT = "com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationRewardedAd";

    public final ZalneliaAdsApiClient zalneliaAdsApiClient;
    /**
     * Random per instance, so two adapters never share a channel; the activity finds this
     * adapter's channel in the container by this id, which travels in the intent.
     */
    public final String adEventChannelId;

    public final ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers;
    public ZalneliaAdEventChannelContainer zalneliaAdEventChannelContainer;
    public ZalneliaAdEventChannel zalneliaAdEventChannel;

    public Disposable adLoadDisposable;
    public Disposable adEventChannelDisposable;

    public AdData adData;
    public MediationRewardedVideoListener mediationRewardedVideoListener;
    /**
     * Set by a third-quartile video event and cleared once the reward is paid in onAdClosed; stays
     * false if the video is closed before that point.
     */
    public boolean shouldGiveReward;
    public int rewardedValue;

    public AdDataCache adDataCache;

    /**
     * Null until a load succeeds while a cache is present; show passes it as the activity's cache
     * key.
     */
    public String adCacheId;

    public ZalneliaUUID zalneliaUUID;

    public ZalneliaMediationRewardedVideoAd(MediationRewardedVideoListener mediationRewardedVideoListener,
                                           ZalneliaAdsApiClient zalneliaAdsApiClient,
                                           ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers,
                                           ZalneliaAdEventChannelContainer zalneliaAdEventChannelContainer,
                                           ZalneliaAdEventChannel zalneliaAdEventChannel,
                                           AdDataCache adDataCache,
                                           ZalneliaUUID zalneliaUUIDGen) {
        this.mediationRewardedVideoListener = mediationRewardedVideoListener;
        this.zalneliaAdsApiClient = zalneliaAdsApiClient;
        this.zalneliaAdsRxSchedulers = zalneliaAdsRxSchedulers;
        this.zalneliaAdEventChannelContainer = zalneliaAdEventChannelContainer;
        this.zalneliaAdEventChannel = zalneliaAdEventChannel;
        this.adEventChannelId = UUID.randomUUID().toString();

        // The channel must be in the container before show runs, because the activity looks it up
        // only by the id in the intent.
        this.zalneliaAdEventChannelContainer.put(adEventChannelId, zalneliaAdEventChannel);

        // Kept so destroy can stop event handling; events are handled on the main thread and
        // stream errors are only printed.
        this.adEventChannelDisposable = this.zalneliaAdEventChannel.toObservable()
                .observeOn(zalneliaAdsRxSchedulers.mainThread())
                .subscribe(this::handleAdEvent, Throwable::printStackTrace);

        this.adDataCache = adDataCache;
        this.zalneliaUUID = zalneliaUUIDGen;
    }

    @Override
    public void destroy() {
        // Event handling is stopped first so that nothing emitted while tearing down reaches the
        // listener.
        if (adEventChannelDisposable != null && !adEventChannelDisposable.isDisposed()) {
            adEventChannelDisposable.dispose();
        }

        if (zalneliaAdEventChannel != null) {
            zalneliaAdEventChannel.close();
        }

        // Cancels a load still in flight so its success callback cannot cache an ad after cleanup.
        if (adLoadDisposable != null && !adLoadDisposable.isDisposed()) {
            adLoadDisposable.dispose();
        }

        // An entry exists only if a load succeeded, which is what a non-null adData shows.
        if(adDataCache != null && adData != null) {
            adDataCache.remove(adCacheId);
        }

        if (zalneliaAdEventChannelContainer != null) {
            zalneliaAdEventChannelContainer.remove(adEventChannelId);
        }

        // The callback helpers all check the listener for null, so nulling it turns any later
        // event or load result into a no-op.
        adLoadDisposable = null;
        mediationRewardedVideoListener = null;
        adData = null;

        adDataCache = null;
        adEventChannelDisposable = null;
        zalneliaAdEventChannel = null;
        zalneliaAdEventChannelContainer = null;
    }

    public AdData getAdData() {
        return adData;
    }

    public MediationRewardedVideoListener getAdListener() {
        return mediationRewardedVideoListener;
    }

    public void requestRewardedVideo(Context context,
                                     MediationRewardedVideoAdRequest rewardedVideoAdRequest) {
        // A null ad unit id is reported through onAdFailedToLoad and no request is sent.
        if(rewardedVideoAdRequest.getAdUnitId() == null) {
            onAdFailedToLoad(new ZalneliaAdsError(
                    ErrorCodes.NullPlacementId,
                    "Failed to request banner with invalid adUnitId: null",
                    ERROR_CONTEXT
            ));
            return;
        }
        // Saved before loading because onAdClosed builds the RewardItem from it long after the
        // request has returned.
        rewardedValue = rewardedVideoAdRequest.getRewardedValue();
        // Asks for a VAST ad in the rewarded video format; the last two arguments are passed as
        // null.
        ImproveDigitalRequest improveDigitalRequest = new ImproveDigitalRequest(
                context,
                rewardedVideoAdRequest.getAdUnitId(),
                AdFormat.REWARDED_VIDEO,
                RequestType.VAST,
                null,
                null
        );

        // The network load runs on the io scheduler and results arrive on the main thread; the
        // disposable lets destroy cancel it.
        adLoadDisposable = zalneliaAdsApiClient.loadAd(improveDigitalRequest)
                .subscribeOn(zalneliaAdsRxSchedulers.io())
                .observeOn(zalneliaAdsRxSchedulers.mainThread())
                .subscribe(
                        adData -> {
                            this.adData = adData;
                            if(this.adDataCache != null) {
                                // The key is the creative id followed by a fresh UUID; for
                                // example, crid "c1" and UUID "u9" give "c1u9", so two loads of
                                // the same creative get separate entries.
                                this.adCacheId = this.adData.getCrid() + zalneliaUUID.generateUUID();
                                this.adDataCache.put(this.adCacheId, this.adData);
                            }
                            if (mediationRewardedVideoListener != null) {
                                mediationRewardedVideoListener.onAdLoaded(this);
                            }
                        },
                        throwable -> onAdFailedToLoad((ZalneliaAdsError) throwable)
                );
    }

    @Override
    public void show(Context context) {
        // Call this only after onAdLoaded; before that adCacheId is null and the activity receives
        // no cache key.
        Intent intent = new Intent(context, ZalneliaAdsActivity.class);
        intent.putExtra(ZalneliaAdsActivity.EXTRA_AD_CACHE_KEY, adCacheId);
        intent.putExtra(ZalneliaAdsActivity.EXTRA_AD_EVENT_CHANNEL_KEY, adEventChannelId);
        // NEW_TASK is needed because the context passed in may not be an Activity, and starting an
        // activity from a non-activity context requires that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context,intent);
    }

    /**
     * Maps channel events to listener calls; any other event type is ignored, and among video
     * events only THIRD_QUARTILE has an effect.
     */
    private void handleAdEvent(ZalneliaAdEvent zalneliaAdEvent) {
        if (zalneliaAdEvent instanceof ZalneliaAdDisplayedEvent) {
            onAdDisplayed();
        } else if (zalneliaAdEvent instanceof ZalneliaAdClickedEvent) {
            onAdClicked();
        } else if (zalneliaAdEvent instanceof ZalneliaAdCloseEvent) {
            onAdClosed();
        } else if (zalneliaAdEvent instanceof ZalneliaAdErrorEvent) {
            onAdFailedToDisplay(((ZalneliaAdErrorEvent) zalneliaAdEvent).getZalneliaAdsError());
        } else if (zalneliaAdEvent instanceof ZalneliaVideoAdEvent) {
            if (((ZalneliaVideoAdEvent) zalneliaAdEvent).getVideoAdEventType() == ZalneliaVideoAdEvent.VideoAdEventType.THIRD_QUARTILE) {
                shouldGiveReward = true;
            }
        }
    }

    private void onAdClicked() {
        // Notify application about user left application
        if (mediationRewardedVideoListener != null) {
            mediationRewardedVideoListener.onAdLeftApplication();
        }
    }

    /**
     * When no listener is attached nothing is reported and the reward flag is left unchanged.
     */
    private void onAdClosed() {
        if (mediationRewardedVideoListener != null) {
            // The user is eligible for the reward once the video reached its third quartile.
            if (shouldGiveReward) {
                // The reward is sent before onAdClosed, and the flag is then cleared so a second
                // close event cannot pay twice.
                mediationRewardedVideoListener.onUserRewardEarned(new RewardItem(rewardedValue));
                shouldGiveReward = false;
            }

            mediationRewardedVideoListener.onAdClosed();
        }
    }

    private void onAdDisplayed() {
        if (mediationRewardedVideoListener != null) {
            mediationRewardedVideoListener.onAdDisplayed();
        }
    }

    private void onAdFailedToDisplay(ZalneliaAdsError zalneliaAdsError) {
        if (mediationRewardedVideoListener != null) {
            // The listener gets a copy whose context argument is replaced with ERROR_CONTEXT, not
            // the original error object.
            mediationRewardedVideoListener.onAdFailedToDisplay(
                    zalneliaAdsError.copy(null, null, ERROR_CONTEXT)
            );
        }
    }

    private void onAdFailedToLoad(ZalneliaAdsError zalneliaAdsError) {
        if (mediationRewardedVideoListener != null) {
            // Passes this adapter along with the error so the listener can tell which ad failed.
            mediationRewardedVideoListener.onAdFailedToLoad(
                    zalneliaAdsError.copy(null, null, ERROR_CONTEXT),
                    this
            );
        }
    }

    /**
     * Writes a debug log line, ignores a null intent, and otherwise starts the activity from the
     * given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context,Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
