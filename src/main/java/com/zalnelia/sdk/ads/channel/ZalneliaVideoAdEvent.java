/*
 * Wraps one VideoAdEventType, fixed at construction, naming the point a video reached or a tap on
 * it.
 */
package com.zalnelia.sdk.ads.channel;

/**
 * A step of a video ad's playback.
 */
public class ZalneliaVideoAdEvent extends ZalneliaAdEvent {
    public enum VideoAdEventType {
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        CLICKED,
        ALL_ADS_COMPLETED
    }

    private final VideoAdEventType videoAdEventType;

    public ZalneliaVideoAdEvent(VideoAdEventType videoAdEventType) {
        this.videoAdEventType = videoAdEventType;
    }

    public VideoAdEventType getVideoAdEventType() {
        return videoAdEventType;
    }
}
