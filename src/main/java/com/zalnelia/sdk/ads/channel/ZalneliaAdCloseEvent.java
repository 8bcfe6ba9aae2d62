package com.zalnelia.sdk.ads.channel;

/**
 * The ad was closed.
 */
public class ZalneliaAdCloseEvent extends ZalneliaAdEvent {
}
