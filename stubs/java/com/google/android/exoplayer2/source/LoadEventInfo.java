package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's LoadEventInfo (it carries nothing here).
 */
public class LoadEventInfo {
}
