/*
 * Tags which network a request belongs to; ImproveDigitalRequest passes IMPROVE_DIGITAL to
 * BaseRequest.
 */
package com.zalnelia.sdk.ads.providers;

/**
 * The ad networks a config can name.
 */
public enum AdProvider {
    IMPROVE_DIGITAL,
    ADMOB
}
