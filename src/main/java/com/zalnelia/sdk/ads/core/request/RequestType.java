/*
 * A plain two-value enum with no fields.
 */
package com.zalnelia.sdk.ads.core.request;

/**
 * What an ad request asks the ad server for: a display ad (image or html) or a VAST video.
 */
public enum RequestType {
    DISPLAY,
    VAST
}
