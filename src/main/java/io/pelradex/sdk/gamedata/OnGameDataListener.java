package io.pelradex.sdk.gamedata;

import io.pelradex.sdk.utils.error.ErrorCodes;

/**
 * Receives the game data events in place of Unity when it is handed to {@link GameDataCallbacks}.
 */
public interface OnGameDataListener {
    void GameDataAvailable(String gameData);

    void GameDataError(ErrorCodes errorCode);
}
