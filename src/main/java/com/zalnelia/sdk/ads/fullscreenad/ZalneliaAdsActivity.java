/*
 * onCreate resolves the channel and the ad data from the intent keys, builds the presenter and
 * lays its view out under a hidden close button. Every presenter event, and every tap on the
 * button, enters onZalneliaAdEvent. That method handles close-button events on the spot and
 * forwards everything else to the channel. A close or an error also finishes the screen. The ended
 * flag makes that ending happen once. Lifecycle callbacks are relayed to the presenter, which
 * releases its view on DESTROY.
 */
package com.zalnelia.sdk.ads.fullscreenad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalnelia.sdk.ads.channel.ZalneliaAdCloseEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdErrorEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdEvent;
import com.zalnelia.sdk.ads.channel.ZalneliaAdEventChannel;
import com.zalnelia.sdk.ads.channel.ZalneliaNoAdCloseButton;
import com.zalnelia.sdk.ads.channel.ZalneliaShowAdCloseButton;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.fullscreenad.FullScreenAdPresenter.ActivityLifecycleEvent;
import com.zalnelia.sdk.ads.fullscreenad.htmlad.FullScreenHtmlAdPresenter;
import com.zalnelia.sdk.ads.fullscreenad.videoad.ExoPlayerUtils;
import com.zalnelia.sdk.ads.fullscreenad.videoad.FullScreenVideoAdPresenter;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * Shows a full-screen ad: the ad is found in the AdDataCache by the cache key of its intent and
 * its events go out on the channel of its channel key. A VAST ad plays in
 * FullScreenVideoAdPresenter, any other in FullScreenHtmlAdPresenter. The close button is shown
 * only when the presenter asks for it; a close, an error or leaving the screen ends the ad.
 */
public class ZalneliaAdsActivity extends Activity implements FullScreenAdListener {
    /**
     * Both extras are lookup keys, not the data itself. The ad and the channel must already be
     * stored under them in SDKDependencyProvider's cache and container when the screen starts.
     */
    public static final String EXTRA_AD_CACHE_KEY = "extra_ad_cache_key";
    public static final String EXTRA_AD_EVENT_CHANNEL_KEY = "extra_ad_event_channel_key";

    private ZalneliaAdEventChannel zalneliaAdEventChannel;
    private FullScreenAdPresenter fullScreenAdPresenter;
    private Button closeButton;
    /**
     * Set once a close or an error has gone out. It keeps later events, such as the close
     * onDestroy sends after finish, from reaching the channel a second time.
     */
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zalneliaAdEventChannel = SDKDependencyProvider.getZalneliaAdEventChannelContainer()
                .get(getIntent().getStringExtra(EXTRA_AD_EVENT_CHANNEL_KEY));
        AdData adData = SDKDependencyProvider.getAdDataCache().get(getIntent().getStringExtra(EXTRA_AD_CACHE_KEY));
        // With either one missing there is nothing to show, and no content view is set. The error
        // still goes through onZalneliaAdEvent, which finishes the screen and delivers the error
        // only when the channel was found.
        if (zalneliaAdEventChannel == null || adData == null) {
            onZalneliaAdEvent(new ZalneliaAdErrorEvent(new ZalneliaAdsError(ErrorCodes.NoAdData)));
            return;
        }

        // Only the exact type vast selects the video presenter; image, html and any other type,
        // null included, go to the html presenter.
        fullScreenAdPresenter = "vast".equals(adData.getType())
                ? new FullScreenVideoAdPresenter(this, adData, this, new ExoPlayerUtils(),
                new Handler(Looper.getMainLooper()), SDKDependencyProvider.getLoggingUtilAds())
                : new FullScreenHtmlAdPresenter(this, adData, this, SDKDependencyProvider.getExternalAppIntentHandler());

        // A black FrameLayout stacks the close button over the full-size ad view, because later
        // children draw on top.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(fullScreenAdPresenter.getAdView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        closeButton = new Button(this);
        closeButton.setText("Close");
        // Hidden until the presenter sends ZalneliaShowAdCloseButton, so a presenter that never
        // asks for it leaves the ad without a close button.
        closeButton.setVisibility(View.GONE);
        // A tap takes the same path as a presenter event, so the close is sent to the channel and
        // the screen finishes.
        closeButton.setOnClickListener(view -> onZalneliaAdEvent(new ZalneliaAdCloseEvent()));
        root.addView(closeButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void onZalneliaAdEvent(ZalneliaAdEvent zalneliaAdEvent) {
        // The gravity is written into the button's existing layout params and requestLayout
        // applies it; Gravity.END | Gravity.TOP moves the button to the top end corner.
        if (zalneliaAdEvent instanceof ZalneliaShowAdCloseButton) {
            ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).gravity =
                    ((ZalneliaShowAdCloseButton) zalneliaAdEvent).getGravity();
            closeButton.setVisibility(View.VISIBLE);
            closeButton.requestLayout();
            return;
        }
        // Close-button events are handled here, never reach the channel, and still apply after the
        // ad has ended.
        if (zalneliaAdEvent instanceof ZalneliaNoAdCloseButton) {
            closeButton.setVisibility(View.GONE);
            return;
        }
        // After a close or an error every further event is dropped, so the listening ad hears at
        // most one ending.
        if (ended) {
            return;
        }
        // The channel is null only on the failed-start path, where the error has nowhere to go.
        if (zalneliaAdEventChannel != null) {
            zalneliaAdEventChannel.send(zalneliaAdEvent);
        }
        // Only these two end the ad; displayed, clicked and video events are forwarded and the
        // screen stays open.
        if (zalneliaAdEvent instanceof ZalneliaAdCloseEvent || zalneliaAdEvent instanceof ZalneliaAdErrorEvent) {
            ended = true;
            // finish later leads to onDestroy, whose extra close is then ignored because ended is
            // already true.
            finish();
        }
    }

    private void sendLifecycleEvent(ActivityLifecycleEvent activityLifecycleEvent) {
        // Null when onCreate bailed out, so lifecycle callbacks after a failed start do nothing.
        if (fullScreenAdPresenter != null) {
            fullScreenAdPresenter.onActivityLifecycleEvent(activityLifecycleEvent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendLifecycleEvent(ActivityLifecycleEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendLifecycleEvent(ActivityLifecycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Pause and stop reach the presenter before the super call, while start and resume reach
        // it after, so the presenter acts only inside the span the framework has set up.
        sendLifecycleEvent(ActivityLifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sendLifecycleEvent(ActivityLifecycleEvent.STOP);
        super.onStop();
    }

    /**
     * Leaving the screen (back) closes the ad.
     */
    @Override
    protected void onDestroy() {
        // isFinishing is false when the system destroys the screen without finishing it, such as
        // on a configuration change, so no close is sent then. When the ad already ended through
        // the button or an error, the ended check drops this close.
        if (isFinishing()) {
            onZalneliaAdEvent(new ZalneliaAdCloseEvent());
        }
        // Sent after the close, so the presenter releases its view last.
        sendLifecycleEvent(ActivityLifecycleEvent.DESTROY);
        super.onDestroy();
    }
}
