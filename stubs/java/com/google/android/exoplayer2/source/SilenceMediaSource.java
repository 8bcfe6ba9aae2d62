package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's SilenceMediaSource: silence of the given length (nothing is played).
 */
public class SilenceMediaSource implements MediaSource {
    /**
     * The duration is ignored, where ExoPlayer's source plays silence that long.
     */
    public SilenceMediaSource(long durationUs) {
    }
}
