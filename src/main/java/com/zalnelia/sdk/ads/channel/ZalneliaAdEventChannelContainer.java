/*
 * A thread-safe registry on a ConcurrentHashMap: put registers a channel, get finds it and remove
 * drops it. A later put with the same key replaces the earlier channel.
 */
package com.zalnelia.sdk.ads.channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open event channels by their keys, so that a full-screen screen finds its ad's channel
 * from the key in its intent.
 */
public class ZalneliaAdEventChannelContainer {
    private final Map<String, ZalneliaAdEventChannel> channels = new ConcurrentHashMap<>();

    public void put(String key, ZalneliaAdEventChannel zalneliaAdEventChannel) {
        channels.put(key, zalneliaAdEventChannel);
    }

    public ZalneliaAdEventChannel get(String key) {
        // ConcurrentHashMap rejects null keys, so a null key, as when the intent lacks the extra,
        // returns null instead of throwing.
        return key == null ? null : channels.get(key);
    }

    public void remove(String key) {
        channels.remove(key);
    }
}
