package com.zalnelia.sdk.ads.channel;

/**
 * An event of a full-screen ad, sent from ZalneliaAdsActivity to the ad that opened it.
 */
public abstract class ZalneliaAdEvent {
}
