/*
 * Callback contract for user-data events, one method per event. Wallet, inventory, containers and
 * missions are passed as JSON strings. Merge data and other users' game states come as JSONObject,
 * and errors come as an ErrorCodes value.
 */
package io.pelradex.sdk.userdata;

import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.mission.UpdatedMissionData;
import io.pelradex.sdk.utils.error.ErrorCodes;

import org.json.JSONObject;

/**
 * Receives the user-data events in place of Unity when it is handed to {@link UserDataCallbacks}.
 */
public interface OnUserDataListener {
    void MissionDataUpdated(String reason, UpdatedMissionData updatedMissionData, String containers, String missions);

    void OtherUsersGameStateLoaded(String provider, JSONObject data);

    void PlayerDataEmptyGacha();

    void PlayerDataNewUniqueItem(UniquePlayerItem uniqueItem);

    /**
     * For server pushes the reason is "Server Update". Wallet and inventory are the complete JSON
     * after the change, not only what changed.
     */
    void PlayerDataUpdated(String reason, UpdatedUserData updatedUserData, String wallet, String inventory);

    void GameStateUpdated(String gameState);

    void UserDataAvailable(String wallet, String inventory, String containers, String missions);

    void UserDataError(ErrorCodes errorCode);

    void UserDataSyncError();

    void UserDataLockError();

    /**
     * localData is the device's stored user data as JSON, or an empty object when there is none.
     * remoteData is the server's, as UserDataManager.processMergeConflict passes them.
     */
    void UserDataMergeConflict(JSONObject localData, JSONObject remoteData);

    void UserDataHandleMerge(String bodyContent);

    void UserDataMergeSuccessful(String wallet, String inventory, String containers, String missions);

    void UserDataMergeFailed(JSONObject error, String conflict);
}
