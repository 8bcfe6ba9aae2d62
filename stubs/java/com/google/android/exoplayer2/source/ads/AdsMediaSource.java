package com.google.android.exoplayer2.source.ads;

import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for ExoPlayer's AdsMediaSource: when its player prepares it, its ads loader plays the
 * ad of the ad tag; a failed load of the ad's media reaches the event listeners on their
 * handlers.
 */
public class AdsMediaSource implements MediaSource {
    private final DataSpec adTagDataSpec;
    private final ImaAdsLoader adsLoader;
    private final StyledPlayerView adViewProvider;
    private final Map<MediaSourceEventListener, Handler> eventListeners = new ConcurrentHashMap<>();

    /**
     * The content source, ads id and ad media source factory are dropped, so no content plays;
     * ExoPlayer plays the content with the ads inserted.
     */
    public AdsMediaSource(MediaSource contentMediaSource, DataSpec adTagDataSpec, Object adsId,
                          MediaSource.Factory adMediaSourceFactory, ImaAdsLoader adsLoader,
                          StyledPlayerView adViewProvider) {
        this.adTagDataSpec = adTagDataSpec;
        this.adsLoader = adsLoader;
        this.adViewProvider = adViewProvider;
    }

    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.put(eventListener, handler);
    }

    public void removeEventListener(MediaSourceEventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    public void prepareSource(ExoPlayer player) {
        adsLoader.start(player, adTagDataSpec.uri, adViewProvider, this);
    }

    public void onAdLoadError(IOException error) {
        for (Map.Entry<MediaSourceEventListener, Handler> entry : eventListeners.entrySet()) {
            // Always window index 0, a null period id and empty load data, where ExoPlayer passes
            // those of the failed load.
            entry.getValue().post(() -> entry.getKey().onLoadError(0, null, new LoadEventInfo(),
                    new MediaLoadData(), error, false));
        }
    }
}
