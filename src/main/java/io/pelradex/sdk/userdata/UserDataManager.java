/*
 * Singleton owning the cached UserData and its stored JSON copy under "userData". Reads go through
 * getUserData and writes through updateUserData, which keeps the cache and storage in step.
 * requestUserData sends this device's per-device version map. processUserDataRequest then merges
 * wallet and inventory through PlayerDataManager, replaces the version map, hands the game-state
 * payload to GameStateManager and fires userDataAvailable. Merge conflicts, lock errors and sync
 * errors go to the user-data callbacks; a dropped change is only logged.
 */
package io.pelradex.sdk.userdata;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.UserDataEvent;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.gamestate.GameStateManager;
import io.pelradex.sdk.userdata.playerdata.PlayerDataManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user data on the device (with its version per device and the meta of the last change),
 * requests it from the server and handles the server's user-data replies and errors.
 */
public class UserDataManager {

    private static UserDataManager instance;

    private final Context context;
    /**
     * Stored user data is written and read with this instance, so its format does not depend on
     * the SDK-wide Gson.
     */
    private final Gson gson = new Gson();
    private final GameStateManager gameStateManager;
    private final PlayerDataManager playerDataManager;
    private UserData userData;

    private UserDataManager(Context context) {
        this.context = context;
        // Both sub-managers get the context chosen in getInstance.
        this.gameStateManager = new GameStateManager(context);
        this.playerDataManager = new PlayerDataManager(context);
    }

    public static UserDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public GameStateManager getGameStateManager() {
        return gameStateManager;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    /**
     * The user data stored on the device, or null when there is none yet. Its user id and provider
     * are those of the social login, if any.
     */
    public UserData getUserData() {
        StorageUtil storageUtil = PelradexSDK.getInstance(context).getStorageUtil();
        // Storage is read only while nothing is cached. After that the cached object is returned,
        // so every change must go through updateUserData to reach storage.
        if (userData == null) {
            String json = storageUtil.getString("userData", null);
            if (json != null) {
                userData = gson.fromJson(json, UserData.class);
            }
        }
        if (userData != null) {
            // Identity is restamped from the social keys on every call. After logout, the id and
            // provider become null even on the cached object.
            userData.setUserID(storageUtil.getString("socialId", null));
            userData.setProvider(storageUtil.getString("socialProvider", null));
        }
        return userData;
    }

    /**
     * Stores the user data on the device; null is ignored.
     */
    public void updateUserData(UserData userData) {
        if (userData != null) {
            this.userData = userData;
            PelradexSDK.getInstance(context).getStorageUtil().putString("userData", gson.toJson(userData));
        }
    }

    /**
     * Raises this device's version of the user data by one, for the change about to be sent.
     */
    public UserData updateUserDataVersion(UserData userData) {
        // Example: versions {A:3} on device A become {A:4}, and a device not yet in the map starts
        // at 1. Nothing is stored here; the caller stores the result.
        String deviceId = getDeviceId();
        Integer version = userData.getUserDataVersions().get(deviceId);
        userData.getUserDataVersions().put(deviceId, version == null ? 1 : version + 1);
        return userData;
    }

    public UserData updateUserDataMeta(UserData userData) {
        // Stamps the change with the current time in milliseconds and the device model.
        userData.setMeta(System.currentTimeMillis(), Build.MODEL);
        return userData;
    }

    /**
     * The versions as the server takes them: [{"deviceId": ..., "version": ...}].
     */
    public JSONArray createUserDataVersionsJson(HashMap<String, Integer> versions) throws JSONException {
        // Example: {A:4, B:2} becomes [{"deviceId":"A","version":4},{"deviceId":"B","version":2}],
        // in no fixed order, since the map is a HashMap.
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Integer> entry : versions.entrySet()) {
            array.put(new JSONObject().put("deviceId", entry.getKey()).put("version", entry.getValue()));
        }
        return array;
    }

    /**
     * Asks the server for the user's data, with this device's versions of it.
     */
    public void requestUserData() {
        UserData userData = getUserData();
        UserDataEvent event = new UserDataEvent(context);
        event.setRequestUserData();
        try {
            // With no stored data, an empty array is sent, so this device claims no versions.
            event.addCustomData("deviceVersions", createUserDataVersionsJson(userData != null ? userData.getUserDataVersions() : new HashMap<String, Integer>()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent with no action listener.
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Takes the user data the server sent: wallet and inventory, the game states (in data) and the
     * server's versions of the data; then tells the game the user data is available.
     */
    public void processUserDataRequest(Wallet wallet, Inventory inventory, String data, JSONArray deviceVersions) {
        // Merged first, so the wallet and inventory JSON given to userDataAvailable already hold
        // the server values.
        playerDataManager.mergePlayerData(wallet, inventory);

        if (deviceVersions != null) {
            // mergePlayerData has just stored a UserData, creating an empty one if needed, so this
            // read is not null.
            UserData userData = getUserData();
            HashMap<String, Integer> versions = new HashMap<>();
            // The server's list replaces the whole version map, dropping devices it does not name.
            // A missing deviceId or version becomes "" or 0 through optString and optInt.
            for (int i = 0; i < deviceVersions.length(); i++) {
                JSONObject version = deviceVersions.optJSONObject(i);
                versions.put(version.optString("deviceId"), version.optInt("version"));
            }
            userData.setUserDataVersions(versions);
            updateUserData(userData);
        }

        // Game states are handled only after the versions are stored.
        gameStateManager.processMyGameStateResponse(data);

        // Containers and missions go out as null; only wallet and inventory reach the game from
        // this reply.
        PelradexSDK.getInstance(context).getUserDataCallbacks().userDataAvailable(playerDataManager.getWallet(), playerDataManager.getInventory(), null, null);
    }

    /**
     * The server holds other data for the user than this device: the game gets both to choose.
     */
    public void processMergeConflict(JSONObject remoteData) {
        try {
            // The local side is the stored user data serialized with this class's Gson, or "{}"
            // when there is none.
            JSONObject localData = new JSONObject(getUserData() != null ? gson.toJson(getUserData()) : "{}");
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataMergeConflict(localData, remoteData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void processLockError() {
        PelradexSDK.getInstance(context).getUserDataCallbacks().userDataLockError();
    }

    public void processSyncError() {
        PelradexSDK.getInstance(context).getUserDataCallbacks().userDataSyncError();
    }

    public void processDroppedResponse(String message) {
        // Only logged; the game gets no callback.
        LoggingUtil.w("The server dropped the user data change: " + message);
    }

    /**
     * This installation's id, made once and kept on the device, under which it counts its versions.
     */
    private String getDeviceId() {
        // Made once per installation and kept in storage, so this device's key in the version map
        // stays the same across runs.
        String deviceId = PelradexSDK.getInstance(context).getStorageUtil().getString("userDataDeviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            PelradexSDK.getInstance(context).getStorageUtil().putString("userDataDeviceId", deviceId);
        }
        return deviceId;
    }
}
