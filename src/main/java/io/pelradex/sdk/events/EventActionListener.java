/*
 * It has exactly one abstract method, so a caller can supply it as a lambda or a method reference.
 */
package io.pelradex.sdk.events;

import io.pelradex.sdk.events.response.ResponseEvent;

/**
 * Receives the response event built from the backend's reply to a tracked event.
 */
public interface EventActionListener {
    void onResponse(ResponseEvent responseEvent);
}
