package com.zalnelia.sdk.ads.channel;

/**
 * The user tapped the ad, which leads outside the app.
 */
public class ZalneliaAdClickedEvent extends ZalneliaAdEvent {
}
