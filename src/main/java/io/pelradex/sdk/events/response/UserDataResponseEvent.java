/*
 * Turns the wrapped user-data reply into model objects at construction, then dispatches on its
 * action to UserDataManager. Gson rebuilds the wallet and inventory into maps keyed by id, and
 * deviceVersions is kept as raw JSON. All three stay null when their key is absent. Only the
 * request action hands them on; the other actions pass the remote data, the message or nothing.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user data the server holds ("request": wallet, inventory, game states and device versions,
 * in the form of the playerdata and gamestate replies), a merge conflict ("mergeconflict", with
 * the server's "remoteData") and the user-data errors.
 */
public class UserDataResponseEvent extends ResponseEvent {

    private Wallet walletObject = null;
    private Inventory inventoryObject = null;
    private JSONArray deviceVersions = null;

    UserDataResponseEvent(ResponseEvent event) {
        try {
            // This is a new default Gson, not the instance returned by PelradexSDK's getGson.
            Gson gson = new Gson();

            if (event.responseData.has("wallet")) {
                JSONObject wallet = event.responseData.getJSONObject("wallet");
                walletObject = new Wallet();
                // The currencies value is read back as a string and parsed again by Gson. A
                // missing list becomes "[]", which gives an empty wallet. When two currencies
                // share an id, the map keeps only the last one.
                for (PlayerCurrency playerCurrency : gson.fromJson(wallet.optString("currencies", "[]"), PlayerCurrency[].class)) {
                    walletObject.getCurrenciesMap().put(playerCurrency.getId(), playerCurrency);
                }
                walletObject.setOffset(wallet.optLong("offset"));
                // The null fallback leaves logic null when the key is absent, rather than an empty
                // string.
                walletObject.setLogic(wallet.optString("logic", null));
            }

            if (event.responseData.has("inventory")) {
                JSONObject inventory = event.responseData.getJSONObject("inventory");
                inventoryObject = new Inventory();
                for (PlayerItem item : gson.fromJson(inventory.optString("items", "[]"), PlayerItem[].class)) {
                    inventoryObject.getItemsMap().put(item.getId(), item);
                }
                for (UniquePlayerItem item : gson.fromJson(inventory.optString("uniqueItems", "[]"), UniquePlayerItem[].class)) {
                    // Unique items are keyed by getUniqueId, while plain items are keyed by getId.
                    inventoryObject.getUniqueItemsMap().put(item.getUniqueId(), item);
                }
                // A missing offset reads as 0.
                inventoryObject.setOffset(inventory.optLong("offset"));
                inventoryObject.setLogic(inventory.optString("logic", null));
            }

            // optJSONArray returns null when the key is absent or its value is not an array; it
            // does not throw.
            deviceVersions = event.responseData.optJSONArray("deviceVersions");

            this.setName(event.getName());
            this.setType(event.getType());
            this.setAction(event.getAction());
            this.setMessage(event.getMessage());
            this.responseData = event.responseData;
        }
        catch (Exception e) {
            // A failure anywhere above leaves every later assignment undone, including the name
            // and the action.
            e.printStackTrace();
        }
    }

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for UserDataResponseEvent");

        // The action is lower-cased and trimmed before matching, and actions not listed here are
        // ignored.
        switch (this.getAction().toLowerCase().trim()) {
            case "request":
                // Besides the parsed objects, the whole reply goes along as a string, so the
                // fields not parsed here still reach the manager.
                UserDataManager.getInstance(context).processUserDataRequest(walletObject, inventoryObject, responseData.toString(), deviceVersions);
                break;
            case "mergeconflict":
                // remoteData is null when the reply lacks it or when it is not a JSON object.
                UserDataManager.getInstance(context).processMergeConflict(responseData.optJSONObject("remoteData"));
                break;
            case "lockerror":
                UserDataManager.getInstance(context).processLockError();
                break;
            case "dropped":
                UserDataManager.getInstance(context).processDroppedResponse(this.getMessage());
                break;
            case "syncerror":
                UserDataManager.getInstance(context).processSyncError();
                break;
        }
    }
}
