/*
 * Builds an update-user-data event from the player's wallet and inventory and hands it to the
 * SDK's event tracker. sendUpdatePlayerDataEvent first has UserDataManager raise the device
 * version and refresh the metadata. It then serializes the resulting wallet and inventory through
 * walletJson and inventoryJson, attaches the reason, location, transaction id and the optional
 * bundle and perk data, and tracks the event. Afterwards it zeroes every currency and item delta
 * and stores the user data, so the next send carries only changes made after this one.
 */
package io.pelradex.sdk.userdata.playerdata.functions;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.internal.UserDataEvent;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's wallet and inventory to the server, as the server and the game read them.
 */
public class PlayerDataSending {

    /**
     * Gson serializes only the map's values, so the currency keys are dropped. The JSON text is
     * parsed back into a JSONArray so that it nests as an array and not as one quoted string.
     */
    public static JSONObject walletJson(Gson gson, Wallet wallet) throws JSONException {
        return new JSONObject()
                .put("currencies", new JSONArray(gson.toJson(wallet.getCurrenciesMap().values())))
                .put("offset", wallet.getOffset())
                .put("logic", wallet.getLogic());
    }

    /**
     * Same shape as walletJson, with both the stackable items and the unique items written as
     * arrays of their map values.
     */
    public static JSONObject inventoryJson(Gson gson, Inventory inventory) throws JSONException {
        return new JSONObject()
                .put("items", new JSONArray(gson.toJson(inventory.getItemsMap().values())))
                .put("uniqueItems", new JSONArray(gson.toJson(inventory.getUniqueItemsMap().values())))
                .put("offset", inventory.getOffset())
                .put("logic", inventory.getLogic());
    }

    /**
     * Raises this device's version, sends the whole wallet and inventory with the changes (deltas)
     * since the last update, then stores them with the deltas cleared.
     */
    public static void sendUpdatePlayerDataEvent(Context context, Gson gson, UserData userData, Bundle bundle, String reason, String reasonDetails, String location, String transactionId, ArrayList<PlayerItem> perkItems, EventActionListener eventActionListener) {
        UserDataManager userDataManager = UserDataManager.getInstance(context);
        // The version is raised before the meta is updated. Every later step reads sentUserData
        // rather than the caller's userData, so both the event and the stored copy carry the new
        // version.
        UserData sentUserData = userDataManager.updateUserDataMeta(userDataManager.updateUserDataVersion(userData));

        try {
            UserDataEvent event = new UserDataEvent(context);
            event.setUpdateUserData();
            event.addCustomData("wallet", walletJson(gson, sentUserData.getWallet()));
            event.addCustomData("inventory", inventoryJson(gson, sentUserData.getInventory()));
            event.addCustomData("reason", reason);
            event.addCustomData("reasonDetails", reasonDetails);
            event.addCustomData("location", location);
            event.addCustomData("transactionId", transactionId);
            if (bundle != null) {
                event.addCustomData("bundleId", bundle.getId());
            }
            // With null perk items the key is left out of the event entirely rather than sent as
            // an empty array.
            if (perkItems != null) {
                event.addCustomData("perkItems", new JSONArray(gson.toJson(perkItems)));
            }
            event.addCustomData("deviceVersions", userDataManager.createUserDataVersionsJson(sentUserData.getUserDataVersions()));
            PelradexSDK.getInstance(context).trackEvent(event, eventActionListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Deltas are zeroed only after the event's JSON has been built, so the sent wallet and
        // inventory still hold them. Unique items get no delta reset here.
        for (PlayerCurrency playerCurrency : sentUserData.getWallet().getCurrenciesMap().values()) {
            playerCurrency.setDelta(0);
        }
        for (PlayerItem playerItem : sentUserData.getInventory().getItemsMap().values()) {
            playerItem.setDelta(0);
        }
        // Stores the version-bumped data with its deltas cleared, so the following send starts
        // from zero changes.
        userDataManager.updateUserData(sentUserData);
    }
}
