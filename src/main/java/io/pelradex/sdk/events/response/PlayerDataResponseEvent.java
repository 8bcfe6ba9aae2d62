/*
 * Converts a player data response into a Wallet and an Inventory and passes them to the player
 * data manager of UserDataManager, or reports lock, drop and sync errors. The constructor fills
 * currency, item and unique-item maps keyed by id, plus offset and logic values. processData then
 * switches on the same normalized action to choose the UserDataManager call. Unlike most other
 * response events, it also keeps the message, which the "dropped" case forwards.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wallet and inventory are parsed only for the action "update", matched trimmed and lower-cased
 * as processData matches it.
 */
public class PlayerDataResponseEvent extends ResponseEvent {

    /**
     * Null unless the action is "update" and the data has a "wallet" object; the update call
     * receives it as is, null included. inventoryObject follows the same rule with "inventory".
     */
    private Wallet walletObject = null;
    private Inventory inventoryObject = null;

    PlayerDataResponseEvent(ResponseEvent event) {
        try {
            Gson gson = new Gson();

            // For any other action, such as "lockerror", both objects stay null and only the base
            // fields are copied.
            if (event.getAction().toLowerCase().trim().equals("update")) {
                if (event.responseData.has("wallet")) {
                    JSONObject wallet = event.responseData.getJSONObject("wallet");
                    walletObject = new Wallet();

                    // parse wallet currencies
                    if (wallet.has("currencies")) {
                        JSONArray currenciesArray = wallet.getJSONArray("currencies");
                        // Keyed by currency id, so a repeated id keeps the last entry. For
                        // example, entries with id 1 and balances 5 then 7 store balance 7.
                        ConcurrentHashMap<Integer, PlayerCurrency> currenciesMap = new ConcurrentHashMap<>();

                        for (int i = 0; i < currenciesArray.length(); i++) {
                            JSONObject currencyObject = currenciesArray.getJSONObject(i);

                            PlayerCurrency playerCurrency = new PlayerCurrency();
                            // getInt throws when id, currentBalance or delta is missing or not
                            // numeric. That aborts the rest of the constructor through the catch
                            // below, including copying name and action, so action stays "" and
                            // processData matches no case.
                            playerCurrency.setId(currencyObject.getInt("id"));
                            playerCurrency.setCurrentBalance(currencyObject.getInt("currentBalance"));
                            playerCurrency.setDelta(currencyObject.getInt("delta"));

                            currenciesMap.put(playerCurrency.getId(), playerCurrency);
                        }
                        walletObject.setCurrenciesMap(currenciesMap);
                    }

                    // parse wallet offset
                    if (wallet.has("offset")) {
                        // Offset is read as a long and logic as a string; each is set only when
                        // its key is present.
                        walletObject.setOffset(wallet.getLong("offset"));
                    }

                    // parse wallet logic
                    if (wallet.has("logic")) {
                        walletObject.setLogic(wallet.getString("logic"));
                    }
                }

                if (event.responseData.has("inventory")) {
                    JSONObject inventory = event.responseData.getJSONObject("inventory");
                    // The inventory is parsed the same way as the wallet, with items in place of
                    // currencies and an extra unique-items map.
                    inventoryObject = new Inventory();

                    // parse inventory items
                    if (inventory.has("items")) {
                        JSONArray itemsArray = inventory.getJSONArray("items");
                        ConcurrentHashMap<Integer, PlayerItem> itemsMap = new ConcurrentHashMap<>();

                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject itemObject = itemsArray.getJSONObject(i);

                            PlayerItem item = new PlayerItem();
                            item.setId(itemObject.getInt("id"));
                            item.setAmount(itemObject.getInt("amount"));
                            item.setDelta(itemObject.getInt("delta"));

                            // A repeated item id keeps the last entry, as with currencies.
                            itemsMap.put(item.getId(), item);
                        }
                        inventoryObject.setItemsMap(itemsMap);
                    }

                    // parse inventory unique items
                    if (inventory.has("uniqueItems")) {
                        JSONArray uniqueItemsArray = inventory.getJSONArray("uniqueItems");
                        // Keyed by getUniqueId, a string, so entries sharing a unique id keep the
                        // last one read.
                        ConcurrentHashMap<String, UniquePlayerItem> uniqueItemMap = new ConcurrentHashMap<>();

                        // special parsing for unique properties parse for each item
                        JsonParser parser = new JsonParser();
                        for (int i = 0; i < uniqueItemsArray.length(); i++) {
                            // Gson maps the item fields; uniqueProperties is then parsed
                            // separately into a Gson JsonObject and set on the item.
                            UniquePlayerItem item = gson.fromJson(uniqueItemsArray.getJSONObject(i).toString(), UniquePlayerItem.class);

                            if (uniqueItemsArray.getJSONObject(i).has("uniqueProperties")) {
                                JsonObject properties = (JsonObject) parser.parse(uniqueItemsArray.getJSONObject(i).getJSONObject("uniqueProperties").toString());
                                item.setUniqueProperties(properties);
                            }
                            uniqueItemMap.put(item.getUniqueId(), item);
                        }
                        inventoryObject.setUniqueItemsMap(uniqueItemMap);
                    }

                    // parse inventory offset
                    if (inventory.has("offset")) {
                        inventoryObject.setOffset(inventory.getLong("offset"));
                    }

                    // parse inventory logic
                    if (inventory.has("logic")) {
                        inventoryObject.setLogic(inventory.getString("logic"));
                    }
                }
            }

            this.setName(event.getName());
            this.setType(event.getType());
            this.setAction(event.getAction());
            this.setMessage(event.getMessage());
            this.responseData = event.responseData;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for PlayerDataResponseEvent");

        // There is no default case, so any other action, including "" after a failed constructor,
        // does nothing.
        switch (this.getAction().toLowerCase().trim()) {
            case "update":
                UserDataManager.getInstance(context).getPlayerDataManager().processPlayerDataUpdate(walletObject, inventoryObject);
                break;
            case "lockerror":
                UserDataManager.getInstance(context).processLockError();
                break;
            case "dropped":
                UserDataManager.getInstance(context).processDroppedResponse(this.getMessage());
                break;
            case "syncerror":
                UserDataManager.getInstance(context).processSyncError();
        }
    }
}
