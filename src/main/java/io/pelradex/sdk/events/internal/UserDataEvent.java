/*
 * Each setter picks one user-data request kind by name, and any payload is attached through the
 * Event base class. All four overwrite the same name, so only the last call made before the event
 * is sent counts.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.events.Event;

/**
 * The SDK's user-data events: the user data request and update, the game state update and the
 * request for other users' game states.
 */
public class UserDataEvent extends Event {

    public UserDataEvent(Context context) {
        super(context);
    }

    public void setRequestUserData() {
        setName("requestUserData");
    }

    public void setUpdateUserData() {
        setName("updateUserData");
    }

    public void setUpdateGameState() {
        setName("updateGameState");
    }

    public void setRequestOtherUsersGameState() {
        setName("requestOtherUsersGameState");
    }
}
