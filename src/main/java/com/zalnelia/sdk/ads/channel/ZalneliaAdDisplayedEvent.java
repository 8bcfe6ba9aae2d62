package com.zalnelia.sdk.ads.channel;

/**
 * The ad is on screen.
 */
public class ZalneliaAdDisplayedEvent extends ZalneliaAdEvent {
}
