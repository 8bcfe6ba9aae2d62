package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's MediaLoadData (it carries nothing here).
 */
public class MediaLoadData {
}
