package io.pelradex.sdk.config;

/**
 * Receives the game config events in place of Unity when it is handed to {@link
 * ConfigDataCallbacks}.
 */
public interface OnConfigDataListener {
    void ConfigDataUpdated(String config);
}
