package com.google.android.exoplayer2.source;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultMediaSourceFactory (the stand-in player fetches the ad's media
 * itself).
 */
public class DefaultMediaSourceFactory implements MediaSource.Factory {
    /**
     * The context is ignored; ExoPlayer's factory builds its data source factory from it.
     */
    public DefaultMediaSourceFactory(Context context) {
    }
}
