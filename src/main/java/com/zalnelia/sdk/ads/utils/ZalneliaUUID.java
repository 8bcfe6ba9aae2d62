/*
 * Returns a fresh random version 4 UUID string on each call.
 */
package com.zalnelia.sdk.ads.utils;

import java.util.UUID;

/**
 * Makes random ids, such as the cache keys of loaded ads.
 */
public class ZalneliaUUID {
    public String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
