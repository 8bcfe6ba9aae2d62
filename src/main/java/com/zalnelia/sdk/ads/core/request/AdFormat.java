/*
 * Carried on each ad request and handed to the parser along with the reply.
 */
package com.zalnelia.sdk.ads.core.request;

/**
 * The formats an ad is requested in.
 */
public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO
}
