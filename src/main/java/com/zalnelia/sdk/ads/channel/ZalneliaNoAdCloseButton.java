package com.zalnelia.sdk.ads.channel;

/**
 * The ad is shown without a close button.
 */
public class ZalneliaNoAdCloseButton extends ZalneliaAdEvent {
}
