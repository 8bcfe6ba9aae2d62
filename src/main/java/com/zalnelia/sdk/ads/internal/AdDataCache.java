/*
 * Keeps loaded ads in memory under string keys, so the code that loads an ad and the screen that
 * later shows it can share it by key alone.
 */
package com.zalnelia.sdk.ads.internal;

import com.zalnelia.sdk.ads.core.base.AdData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded ads by their cache keys, so that a full-screen screen finds the ad it is to show from
 * the key in its intent.
 */
public class AdDataCache {
    /**
     * ConcurrentHashMap accepts neither null keys nor null values, so put or remove with a null
     * key throws NullPointerException.
     */
    private final Map<String, AdData> ads = new ConcurrentHashMap<>();

    public void put(String key, AdData adData) {
        ads.put(key, adData);
    }

    public AdData get(String key) {
        // A null key is checked here because the map would throw on it; a key that was never
        // stored or was already removed also gives null.
        return key == null ? null : ads.get(key);
    }

    public void remove(String key) {
        ads.remove(key);
    }
}
