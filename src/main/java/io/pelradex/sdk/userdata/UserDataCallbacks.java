/*
 * Turns user-data events into either direct calls on a listener object or JSON messages for the
 * Unity side, with one public method per event. Each method checks the listener field first. Only
 * when that field is null does it build a JSONObject payload, nesting model objects by
 * round-tripping them through Gson, and pass the string to UnitySendMessage. The optional
 * callbackId is shared state that three events copy into their payloads, so it must be set before
 * those events fire to be echoed back. Error reporting differs from the rest: its payload is
 * always built, and it is also forwarded to an open WebViewActivity bridge.
 */
package io.pelradex.sdk.userdata;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.mission.ContainerProgress;
import io.pelradex.sdk.models.userdata.mission.MissionProgress;
import io.pelradex.sdk.models.userdata.mission.UpdatedMissionData;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.web.WebViewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes user-data events either to a registered OnUserDataListener or, when none is set, to the
 * Unity object "PelradexSDK" through UnitySendMessage, using the event name as the Unity method
 * name. Catching NoClassDefFoundError lets each callback run without the Unity player classes on
 * the classpath; it then only logs a warning.
 */
public class UserDataCallbacks {

    /**
     * Set only by a constructor and never reassigned here; while it is null, every event takes the
     * Unity path.
     */
    private OnUserDataListener userDataListener;
    /**
     * Stays null until setCallbackId is called and is never cleared here, so one value tags every
     * later payload of the new-unique-item, player-data-updated and user-data-error events. It is
     * never passed to the listener.
     */
    private String callbackId;

    /**
     * With no listener, all events go to Unity.
     */
    public UserDataCallbacks() {
        this.userDataListener = null;
    }

    /**
     * Passing null here behaves exactly like the no-argument constructor.
     */
    public UserDataCallbacks(OnUserDataListener userDataListener) {
        this.userDataListener = userDataListener;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() { return this.callbackId; }

    /**
     * The listener receives the raw arguments. Unity receives a flat object holding reason, both
     * progress arrays and the two strings. Both progress lists are iterated without a null check,
     * so updatedMissionData and its lists must be non-null on the Unity path.
     */
    public void missionDataUpdated(String reason, UpdatedMissionData updatedMissionData, String containers, String missions) {
        if (this.userDataListener != null) {
            this.userDataListener.MissionDataUpdated(reason, updatedMissionData, containers, missions);
        } else {
            try {
                Gson gson = new Gson();

                JSONObject root = new JSONObject();
                // Android's JSONObject.put with a null value removes the key, so a null reason
                // leaves reason out of the payload rather than sending null.
                root.put("reason", reason);

                JSONArray containerProgressList = new JSONArray();
                for(ContainerProgress containerProgress : updatedMissionData.getContainerProgressList()) {
                    // Each model is serialized by Gson and then reparsed, so it nests as a JSON
                    // object rather than a quoted string. For example, a model with an int field x
                    // = 3 becomes {"x":3} inside the array.
                    containerProgressList.put(new JSONObject(gson.toJson(containerProgress)));
                }
                root.put("containerProgress", containerProgressList);

                JSONArray missionProgressList = new JSONArray();
                for(MissionProgress missionProgress : updatedMissionData.getMissionProgressList()) {
                    missionProgressList.put(new JSONObject(gson.toJson(missionProgress)));
                }
                root.put("missionProgress", missionProgressList);
                // containers and missions are stored as string values without parsing, so if they
                // hold JSON, Unity sees them as escaped strings and must parse them again.
                root.put("containers", containers);
                root.put("missions", missions);

                UnityPlayer.UnitySendMessage("PelradexSDK", "MissionDataUpdated", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * data is dereferenced for the debug log before the branch, so it must be non-null on both
     * paths.
     */
    public void otherUsersGameStateLoaded(String provider, JSONObject data) {
        LoggingUtil.d("Other Users Game State loaded with provider: " + provider + " and data: " + data.toString());
        if (this.userDataListener != null) {
            this.userDataListener.OtherUsersGameStateLoaded(provider, data);
        } else {
            try {
                JSONObject root = new JSONObject();
                root.put("provider", provider);
                // Nested as a JSON object inside the envelope, unlike the string fields that other
                // events send.
                root.put("data", data);

                UnityPlayer.UnitySendMessage("PelradexSDK", "OtherUsersGameStateLoaded", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void playerDataEmptyGacha() {
        if (this.userDataListener != null) {
            this.userDataListener.PlayerDataEmptyGacha();
        } else {
            try {
                // Events without data send an empty string, because UnitySendMessage takes a
                // message argument either way.
                UnityPlayer.UnitySendMessage("PelradexSDK", "PlayerDataEmptyGacha","");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Only uniqueItem reaches the listener. bundleId, gachaId, gachaPosition, tierId, reason and
     * callbackId go only into the Unity payload.
     */
    public void playerDataNewUniqueItem(UniquePlayerItem uniqueItem, int bundleId, int gachaId, int gachaPosition, int tierId, String reason) {
        if (this.userDataListener != null) {
            this.userDataListener.PlayerDataNewUniqueItem(uniqueItem);
        } else {
            try {
                Gson gson = new Gson();

                JSONObject root = new JSONObject();
                JSONObject newUniqueItemJSON = new JSONObject();
                newUniqueItemJSON.put("uniqueItem", new JSONObject(gson.toJson(uniqueItem)));
                newUniqueItemJSON.put("bundleId", bundleId);
                newUniqueItemJSON.put("gachaId", gachaId);
                newUniqueItemJSON.put("gachaPosition", gachaPosition);
                newUniqueItemJSON.put("tierId", tierId);
                newUniqueItemJSON.put("reason", reason);
                // Unity receives the details one level down, with callbackId beside them at the
                // top level, e.g.
                // {"newUniqueItemJSON":{"uniqueItem":{...},"bundleId":2,...},"callbackId":"abc"}.
                root.put("newUniqueItemJSON", newUniqueItemJSON);
                // The key is omitted entirely when no callback id has been set.
                if (this.callbackId != null) {
                    root.put("callbackId", this.callbackId);
                }

                UnityPlayer.UnitySendMessage("PelradexSDK", "PlayerDataNewUniqueItem", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The Unity payload mirrors UpdatedUserData field by field. currencies, items and uniqueItems
     * are iterated directly and must be non-null, while perkItems may be null.
     */
    public void playerDataUpdated(String reason, UpdatedUserData updatedUserData, String wallet, String inventory) {
        if (this.userDataListener != null) {
            this.userDataListener.PlayerDataUpdated(reason, updatedUserData, wallet, inventory);
        } else {
            try {
                Gson gson = new Gson();

                JSONObject root = new JSONObject();
                root.put("reason", reason);
                // The three gacha ids sit at the top level here, whereas playerDataNewUniqueItem
                // nests them under newUniqueItemJSON.
                root.put("bundleId", updatedUserData.bundleId);
                root.put("gachaId", updatedUserData.gachaId);
                root.put("gachaPosition", updatedUserData.gachaPosition);

                ArrayList<PlayerCurrency> playerCurrencies = updatedUserData.currencies;
                JSONArray currencies = new JSONArray();
                for(PlayerCurrency currency : playerCurrencies) {
                    JSONObject jsonBody = new JSONObject(gson.toJson(currency));
                    currencies.put(jsonBody);
                }
                root.put("currencies", currencies);

                ArrayList<PlayerItem> playerItems = updatedUserData.items;
                JSONArray items = new JSONArray();
                for(PlayerItem item : playerItems) {
                    JSONObject jsonBody = new JSONObject(gson.toJson(item));
                    items.put(jsonBody);
                }
                root.put("items", items);

                ArrayList<UniquePlayerItem> playerUniqueItems = updatedUserData.uniqueItems;
                JSONArray uniqueItems = new JSONArray();
                for(UniquePlayerItem uniquePlayerItem : playerUniqueItems) {
                    JSONObject jsonObject = new JSONObject(gson.toJson(uniquePlayerItem));
                    uniqueItems.put(jsonObject);
                }
                root.put("uniqueItems", uniqueItems);

                // A null perkItems omits the key rather than sending an empty array. Gson
                // serializes the whole collection in one step, and its output must parse as a JSON
                // array or the JSONException below cancels the message.
                if(updatedUserData.perkItems != null) {
                    JSONArray perkItems = new JSONArray(gson.toJson(updatedUserData.perkItems));
                    root.put("perkItems", perkItems);
                }

                // Built straight from the field, not through Gson.
                JSONArray claimedContainers = new JSONArray(updatedUserData.claimedContainers);
                root.put("claimedContainers", claimedContainers);
                JSONArray claimedMissions = new JSONArray(updatedUserData.claimedMissions);
                root.put("claimedMissions", claimedMissions);

                // wallet and inventory go in as plain strings alongside the per-item arrays.
                root.put("wallet", wallet);
                root.put("inventory", inventory);
                if (this.callbackId != null) {
                    root.put("callbackId", this.callbackId);
                }

                // Any JSONException from the reparsing steps above aborts the whole message. Only
                // a warning is logged, and Unity gets nothing for this event.
                UnityPlayer.UnitySendMessage("PelradexSDK", "PlayerDataUpdated", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The game state string passes through unchanged with no envelope, so Unity receives exactly
     * what the caller supplied.
     */
    public void gameStateUpdated(String gameState) {
        if (this.userDataListener != null) {
            this.userDataListener.GameStateUpdated(gameState);
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "GameStateUpdated", gameState);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Uses the same four-string envelope as userDataMergeSuccessful; the values are stored as
     * strings, not parsed.
     */
    public void userDataAvailable(String wallet, String inventory, String containers, String missions) {
        if (this.userDataListener != null) {
            this.userDataListener.UserDataAvailable(wallet, inventory, containers, missions);
        } else {
            try {
                JSONObject jsonResultData = new JSONObject();
                jsonResultData.put("wallet", wallet);
                jsonResultData.put("inventory", inventory);
                jsonResultData.put("containers", containers);
                jsonResultData.put("missions", missions);

                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataAvailable", jsonResultData.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * Unlike the other events, the payload is built before the listener check. A JSON failure
     * while building it therefore also skips the listener call. The same JSON goes to the WebView
     * bridge whether or not a listener is set.
     */
    public void userDataError(ErrorCodes errorCode) {
        LoggingUtil.d("Player data error with reason: " + errorCode);
        try {
            Gson gson = new Gson();

            JSONObject jsonResultData = new JSONObject();
            JSONObject errorJSON = new JSONObject();
            errorJSON.put("id", errorCode.getId());
            errorJSON.put("name", errorCode.getName());
            errorJSON.put("message", errorCode.getMessage());
            // The error context is serialized by Gson and must come out as a JSON object. Gson
            // turns a null context into the text null, which JSONObject rejects, so the error
            // would then reach no receiver.
            errorJSON.put("errorContext", new JSONObject(gson.toJson(errorCode.getErrorContext())));
            jsonResultData.put("error", errorJSON);
            if (this.callbackId != null) {
                jsonResultData.put("callbackId", this.callbackId);
            }

            if (this.userDataListener != null) {
                this.userDataListener.UserDataError(errorCode);
            } else {
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataError", jsonResultData.toString());
            }

            // getActivity is read twice, once for the check and once for the call. The bridge
            // message name is the camel-case event name rather than the Unity method name.
            if(WebViewActivity.getActivity() != null) {
                WebViewActivity.getActivity().javascriptBridge.nativeMessage("userDataError", jsonResultData.toString());
            }
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
        }
    }

    public void userDataSyncError() {
        // Logged before dispatch, so the event shows in the debug log even when delivery to Unity
        // fails.
        LoggingUtil.d("Sync error occurred!");
        if (this.userDataListener != null) {
            this.userDataListener.UserDataSyncError();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataSyncError","");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataLockError() {
        // Like the sync error, this is logged before dispatch and sends an empty message to Unity.
        LoggingUtil.d("Lock error occurred!");
        if (this.userDataListener != null) {
            this.userDataListener.UserDataLockError();
        } else {
            try {
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataLockError","");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataMergeConflict(JSONObject localData, JSONObject remoteData) {
        // localData is dereferenced for the log and must be non-null. remoteData is only
        // concatenated, so a null value prints as null.
        LoggingUtil.d("Merge conflict detected. Local data: " + localData.toString() + "\n Remote data: " + remoteData);
        if (this.userDataListener != null) {
            this.userDataListener.UserDataMergeConflict(localData, remoteData);
        } else {
            try {
                JSONObject root = new JSONObject();
                root.put("localData", localData);
                root.put("remoteData", remoteData);
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataMergeConflict", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataHandleMerge(String bodyContent) {
        if (this.userDataListener != null) {
            this.userDataListener.UserDataHandleMerge(bodyContent);
        } else {
            try {
                // The body is forwarded raw with no envelope, matching gameStateUpdated.
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataHandleMerge", bodyContent);
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataMergeSuccessful(String wallet, String inventory, String containers, String missions) {
        LoggingUtil.d("User data merge successful!");
        if (this.userDataListener != null) {
            this.userDataListener.UserDataMergeSuccessful(wallet, inventory, containers, missions);
        } else {
            try {
                JSONObject root = new JSONObject();
                root.put("wallet", wallet);
                root.put("inventory", inventory);
                root.put("containers", containers);
                root.put("missions", missions);
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataMergeSuccessful", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void userDataMergeFailed(JSONObject error, String conflict) {
        LoggingUtil.d("User data merge failed!");
        if (this.userDataListener != null) {
            this.userDataListener.UserDataMergeFailed(error, conflict);
        } else {
            try {
                JSONObject root = new JSONObject();
                // The Unity keys differ from the parameter names: error goes under mergeData and
                // conflict under mergeType, so receivers must read those keys.
                root.put("mergeData", error);
                root.put("mergeType", conflict);
                UnityPlayer.UnitySendMessage("PelradexSDK", "UserDataMergeFailed", root.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the UserDataCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
