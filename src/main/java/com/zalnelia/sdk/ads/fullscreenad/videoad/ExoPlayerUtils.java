/*
 * Builds the pieces that play a VAST ad with ExoPlayer and IMA: a player, a styled player view, an
 * IMA ads loader that sends ad events to a given listener, and an ads media source. The media
 * source ties the other three together. It takes the VAST text as its ad tag and uses the loader
 * to fetch and schedule the ad. The view is where IMA draws its ad overlay. Each method only
 * constructs and returns a new object, so wiring the loader to the player and preparing the source
 * are left to the caller.
 */
package com.zalnelia.sdk.ads.fullscreenad.videoad;

import android.app.Activity;
import android.os.Build;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.SilenceMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

/**
 * Makes the player, its view, the IMA ads loader and the media source of a VAST ad.
 */
public class ExoPlayerUtils {
    public StyledPlayerView createStylePlayerView(Activity activity) {
        return new StyledPlayerView(activity);
    }

    public ExoPlayer createExoPlayer(Activity activity) {
        return new ExoPlayer.Builder(activity).build();
    }

    public ImaAdsLoader createImaAdsLoader(Activity activity, AdEvent.AdEventListener adEventListener) {
        return new ImaAdsLoader.Builder(activity).setAdEventListener(adEventListener).build();
    }

    /**
     * The ad plays before an empty content; its ad tag is the VAST itself, as a data URI.
     */
    public AdsMediaSource createMediaSource(Activity activity, String vast, ImaAdsLoader imaAdsLoader,
                                            StyledPlayerView playerView) {
        // The content is a zero-length silence source, so the ad is the only thing that plays. The
        // VAST is turned into a text/xml data URI, so IMA reads the ad tag from memory and does
        // not fetch it over the network. The VAST string is also the adsId, so two calls with the
        // same VAST get the same id. DefaultMediaSourceFactory builds the sources for the ad's
        // media files.
        return new AdsMediaSource(new SilenceMediaSource(0), new DataSpec(Util.getDataUriForString("text/xml", vast)),
                vast, new DefaultMediaSourceFactory(activity), imaAdsLoader, playerView);
    }

    public int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
