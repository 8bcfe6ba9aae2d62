/*
 * Both setters only choose the name sent to the backend, and the rest of the request comes from
 * the Event base class. Whichever setter is called last wins.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

/**
 * The start-up request: the backend answers with the "sdk" reply (features, whitelisted events,
 * game version status, user-id change).
 */
public class InitializeSDKEvent extends Event {

    public InitializeSDKEvent(Context context) {
        super(context);
    }

    public void setInitializeSDK() {
        setName("initializeSDK");
    }

    /** The start-up request after a user-id change. */
    public void setUserChanged() {
        setName("userChanged");
    }
}
