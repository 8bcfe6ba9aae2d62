package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;

/**
 * Stand-in for ExoPlayer: decodes nothing; once prepared it has its ads media source play its ad
 * (see ImaAdsLoader). The content, which the stand-in doesn't play, stays at position 0.
 */
public class ExoPlayer {
    private MediaSource mediaSource;
    private boolean playWhenReady;

    public static class Builder {
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare() {
        if (mediaSource instanceof AdsMediaSource) {
            ((AdsMediaSource) mediaSource).prepareSource(this);
        }
    }

    /**
     * Always 0 here, where the real player reports the content's position.
     */
    public long getContentPosition() {
        return 0;
    }

    public void release() {
        mediaSource = null;
        playWhenReady = false;
    }
}
