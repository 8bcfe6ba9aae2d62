/*
 * A plain enum with no fields; the code that holds the state keeps its transitions.
 */
package com.zalnelia.sdk.ads.core;

/**
 * Where a full-screen ad stands: nothing loaded, loading, loaded and ready to show, or destroyed.
 */
public enum ZalneliaAdState {
    NONE,
    LOADING,
    LOADED,
    DESTROYED
}
