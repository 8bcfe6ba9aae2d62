/*
 * Plays one video ad full screen. The constructor builds a styled player view, and the activity
 * lifecycle callbacks create and tear down an ExoPlayer fed by an IMA ads media source built from
 * the ad data's markup. Which callbacks do this depends on the platform version: at SDK 23 and
 * below the player lives between resume and pause, and above it between start and stop. Media load
 * errors, selected IMA ad events and setup failures become Zalnelia events for the listener. After
 * onDestroy drops the listener, ad data and activity, initializePlayer sends nothing and builds no
 * player.
 */
package com.zalnelia.sdk.ads.fullscreenad.videoad;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zalnelia.sdk.ads.channel.ZalneliaAdCloseEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdDisplayedEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdErrorEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaNoAdCloseButton;
import com.zalnelia.sdk.ads.channel.ZalneliaShowAdCloseButton;
import com.zalnelia.sdk.ads.channel.ZalneliaVideoAdEvent;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.fullscreenad.FullScreenAdListener;
import com.zalnelia.sdk.ads.fullscreenad.FullScreenAdPresenter;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.IOException;

/**
 * The FullScreenVideoAdPresenter gets AdData and loads it onto a PlayerView.
 * It handles the ExoPlayers from the ExoPlayerUtils, based on Android supported versions.
 * The FullScreenVideoAdPresenter also sends Zalnelia events trough the FullScreenAdListener.onZalneliaAdEvent(zalneliaAdEvent);.
 */
public class FullScreenVideoAdPresenter implements FullScreenAdPresenter, AdEvent.AdEventListener
{
    public ExoPlayerUtils exoPlayerUtils;
    public Activity activity;
    public FullScreenAdListener fullScreenAdListener;
    /**
     * Created on the first initializePlayer call and reused across player rebuilds; only onDestroy
     * releases it and sets it back to null.
     */
    public ImaAdsLoader imaAdsLoader;
    public Handler handler;
    /**
     * Built lazily and kept, so releasePlayer can detach the same instance that initializePlayer
     * attached.
     */
    public MediaSourceEventListener mediaSourceEventListener;
    public StyledPlayerView playerView;
    public AdData adData;
    public AdsMediaSource adsMediaSource;
    /**
     * Content position saved when the player is released, never below 0; it stays -1 until the
     * first release.
     */
    public long startPosition = -1;
    /**
     * Null whenever no player is live; above SDK 23, onResume uses this null check to decide
     * whether to build a player.
     */
    public ExoPlayer player;
    public LoggingUtilAds loggingUtilAds;

    /**
     * Only the view is created here; the player itself is built later by the lifecycle callbacks.
     * The handler's thread is where media source events are delivered.
     */
    public FullScreenVideoAdPresenter(Activity activity, AdData adData, FullScreenAdListener fullScreenAdListener, ExoPlayerUtils exoPlayerUtils, Handler handler, LoggingUtilAds loggingUtilAds)
    {
        this.exoPlayerUtils = exoPlayerUtils;
        this.activity = activity;
        this.adData = adData;
        this.fullScreenAdListener = fullScreenAdListener;
        this.handler = handler;
        this.playerView = exoPlayerUtils.createStylePlayerView(activity);
        this.loggingUtilAds = loggingUtilAds;
    }

    /**
     * Only load errors are acted on: each one becomes a PlayerError event carrying the IOException
     * message. The other load and format callbacks do nothing.
     */
    private MediaSourceEventListener getMediaSourceEventListener()
    {
        if(null == mediaSourceEventListener)
        {
            mediaSourceEventListener = new MediaSourceEventListener()
            {
                @Override
                public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) { }
                @Override
                public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) { }
                @Override
                public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) { }
                @Override
                public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled)
                {
                    sendAdEvent(new ZalneliaAdErrorEvent(new ZalneliaAdsError(ErrorCodes.PlayerError, error.getMessage())));
                }
                @Override
                public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) { }
                @Override
                public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) { }
            };
        }
        return mediaSourceEventListener;
    }

    /**
     * Does nothing without a listener. A missing activity or missing ad data is reported as an
     * error instead of building a player, and any exception thrown during setup is reported as a
     * PlayerError.
     */
    private void initializePlayer()
    {
        try
        {
            if(null != fullScreenAdListener)
            {
                if(null == activity)
                    sendAdEvent(new ZalneliaAdErrorEvent(new ZalneliaAdsError(ErrorCodes.NonActivityContext)));
                else if(null != adData)
                {
                    player = exoPlayerUtils.createExoPlayer(activity);
                    playerView.setPlayer(player);
                    playerView.setUseController(false);

                    // Only the first call creates the loader, registering this presenter as its
                    // IMA ad event listener.
                    if(null == imaAdsLoader)
                        imaAdsLoader = exoPlayerUtils.createImaAdsLoader(activity, this);

                    // The loader is bound to the new player before the media source is set and
                    // prepare runs.
                    imaAdsLoader.setPlayer(player);
                    adsMediaSource = exoPlayerUtils.createMediaSource(activity, adData.getAdm(), imaAdsLoader, playerView);
                    adsMediaSource.addEventListener(handler, getMediaSourceEventListener());
                    player.setMediaSource(adsMediaSource);
                    // Playback is requested before prepare, so the ad starts as soon as it has
                    // buffered.
                    player.setPlayWhenReady(true);
                    player.prepare();
                }
                else
                    sendAdEvent(new ZalneliaAdErrorEvent(new ZalneliaAdsError(ErrorCodes.NoAdData)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendAdEvent(new ZalneliaAdErrorEvent(new ZalneliaAdsError(ErrorCodes.PlayerError, e.getMessage())));
        }
    }

    private void releaseImaAdsLoader()
    {
        if(null != imaAdsLoader)
        {
            imaAdsLoader.release();
            imaAdsLoader = null;
        }
    }

    /**
     * Detaches the load listener, saves the position and releases the player, then unbinds the
     * view and the loader so the next initializePlayer can rebind them. The loader itself survives
     * this call.
     */
    private void releasePlayer()
    {
        if(null != adsMediaSource)
            adsMediaSource.removeEventListener(mediaSourceEventListener);

        if(null != player)
        {
            // A negative position is stored as 0; for example, -5 becomes 0, while 1200 stays
            // 1200.
            startPosition = Math.max(0, player.getContentPosition());
            player.release();
            player = null;
        }

        if(null != playerView)
            playerView.setPlayer(null);

        if(null != imaAdsLoader)
            imaAdsLoader.setPlayer(null);
        else // Without an ads loader, clear the ad views directly
            removePlayerViewChildren();
    }

    /**
     * Empties the player view's ad overlay group; does nothing if the view or the group is null.
     */
    private void removePlayerViewChildren()
    {
        if(null != playerView)
        {
            ViewGroup adViewGroup = playerView.getAdViewGroup();

            if(null != adViewGroup)
                adViewGroup.removeAllViews();
        }
    }

    @Override
    public View getAdView() {
        return playerView;
    }

    /**
     * Both event senders silently drop events once the listener is null, which is the case after
     * onDestroy.
     */
    private void sendAdEvent(ZalneliaAdEvent event)
    {
        if(null != fullScreenAdListener)
            fullScreenAdListener.onZalneliaAdEvent(event);
    }

    private void sendVideoAdEvent(ZalneliaVideoAdEvent.VideoAdEventType videoAdEventType)
    {
        if(null != fullScreenAdListener)
            fullScreenAdListener.onZalneliaAdEvent(new ZalneliaVideoAdEvent(videoAdEventType));
    }

    @Override
    public void onActivityLifecycleEvent(ActivityLifecycleEvent activityLifecycleEvent)
    {
        // Routes the five handled lifecycle events to their methods; any other value is ignored.
        switch (activityLifecycleEvent)
        {
            case START:
                onStart();
                break;
            case RESUME:
                onResume();
                break;
            case PAUSE:
                onPause();
                break;
            case STOP:
                onStop();
                break;
            case DESTROY:
                onDestroy();
            default:
                break;
        }
    }

    /**
     * Releases the IMA loader and clears the ad overlays before dropping references. The player
     * itself is released only through onPause or onStop.
     */
    public void onDestroy()
    {
        loggingUtilAds.debug("FullScreenVideoAdPresenter onDestroy");
        releaseImaAdsLoader();
        adData = null;
        activity = null;
        fullScreenAdListener = null;
        // Must run before playerView is set to null, because it reads the view.
        removePlayerViewChildren();
        playerView = null;
    }

    public void onPause()
    {
        // At SDK 23 and below the player is torn down on pause. Above 23, pause leaves it running
        // and onStop tears it down instead.
        if(exoPlayerUtils.getAndroidSDKVersion() <= 23)
        {
            loggingUtilAds.debug("FullScreenVideoAdPresenter onPause");
            if(null != playerView)
                playerView.onPause();

            releasePlayer();
        }
    }

    public void onResume()
    {
        // At SDK 23 and below this always rebuilds the player. Above 23 it builds one only if none
        // exists, so a normal start-then-resume sequence builds a single player.
        if(exoPlayerUtils.getAndroidSDKVersion() <= 23 || null == player)
        {
            loggingUtilAds.debug("FullScreenVideoAdPresenter onResume");
            initializePlayer();

            if(null != playerView)
                playerView.onResume();
        }
    }

    public void onStart()
    {
        // Above SDK 23 the player is built on start rather than on resume.
        if(exoPlayerUtils.getAndroidSDKVersion() > 23)
        {
            loggingUtilAds.debug("FullScreenVideoAdPresenter onStart");
            initializePlayer();

            if(null != playerView)
                playerView.onResume();
        }
    }

    public void onStop()
    {
        // Counterpart of onStart above SDK 23: it pauses the view and releases the player.
        if(exoPlayerUtils.getAndroidSDKVersion() > 23)
        {
            if(null != playerView)
                playerView.onPause();

            releasePlayer();
        }
    }

    // Maps IMA ad events to Zalnelia events
    @Override
    public void onAdEvent(AdEvent event)
    {
        // Only the six listed IMA types are forwarded; any other type matches no case and is
        // dropped.
        switch(event.getType())
        {
            case FIRST_QUARTILE:
                sendVideoAdEvent(ZalneliaVideoAdEvent.VideoAdEventType.FIRST_QUARTILE);
                break;
            case THIRD_QUARTILE:
                sendVideoAdEvent(ZalneliaVideoAdEvent.VideoAdEventType.THIRD_QUARTILE);
                break;
            case CLICKED:
                sendVideoAdEvent(ZalneliaVideoAdEvent.VideoAdEventType.CLICKED);
                break;
            case MIDPOINT:
                sendVideoAdEvent(ZalneliaVideoAdEvent.VideoAdEventType.MIDPOINT);
                break;
            case ALL_ADS_COMPLETED:
                // Completion is reported twice: first as a video event, then as a close event.
                sendVideoAdEvent(ZalneliaVideoAdEvent.VideoAdEventType.ALL_ADS_COMPLETED);
                sendAdEvent(new ZalneliaAdCloseEvent());
                break;
            case STARTED:
                // Send the displayed event and then check for the close button.
                sendAdEvent(new ZalneliaAdDisplayedEvent());
                // Gravity.START | Gravity.TOP places the button in the top-start corner, which is
                // the left side in left-to-right layouts.
                if(null != adData && adData.isWithVideoCloseButton())
                    sendAdEvent(new ZalneliaShowAdCloseButton(Gravity.START | Gravity.TOP));
                else
                    sendAdEvent(new ZalneliaNoAdCloseButton());
                break;
        }
    }

    /**
     * Replaces the reference without releasing the previous player or binding the new one to the
     * view. A non-null player here makes onResume skip initialization above SDK 23.
     */
    public void setPlayer(ExoPlayer player)
    {
        this.player = player;
    }
}
