package io.pelradex.sdk.serverdata;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives the server data events in place of Unity when it is handed to {@link
 * ServerDataCallbacks}.
 */
public interface OnServerDataListener {
    void ServerTimeRequestSuccess(long serverTime);

    void ServerTimeRequestFailed(ErrorCodes errorCode);
}
