/*
 * A single constant, MULTI, with no fields or behaviour.
 */
package com.zalnelia.sdk.ads.core.request;

/**
 * The kinds of ads an ad source serves.
 */
public enum AdType {
    MULTI
}
