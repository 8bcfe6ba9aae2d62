/*
 * Holds the outcome of one network's start as a name, a free-text description and a
 * READY/NOT_READY state, all fixed at construction. Only toString reads them. For example, the own
 * network's status prints as "com.zalnelia.sdk.ads.ZalneliaAds: READY (Ready)".
 */
package com.zalnelia.sdk.ads.initialization;

/**
 * How one ad network (or one adapter of it) came out of its start.
 */
public class AdNetworkStatus {
    public enum State {
        NOT_READY,
        READY
    }

    private final String name;
    private final String description;
    private final State state;

    public AdNetworkStatus(String name, String description, State state) {
        this.name = name;
        this.description = description;
        this.state = state;
    }

    @Override
    public String toString() {
        return name + ": " + state + " (" + description + ")";
    }
}
