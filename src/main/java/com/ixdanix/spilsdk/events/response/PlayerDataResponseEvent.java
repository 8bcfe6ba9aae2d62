/*
 * Turns a player-data response into Wallet and Inventory models and routes it to the user-data
 * layer. For the action "update", the constructor builds a Wallet from the "wallet" object and an
 * Inventory from the "inventory" object; each stays null if its key is absent. processData later
 * hands both, possibly null, to the player data manager. It sends "syncerror", "lockerror" and
 * "dropped" to UserDataManager, the last with the copied message. Any parse exception clears both
 * objects, so an update then passes two nulls rather than partial data.
 */
package com.ixdanix.spilsdk.events.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdanix.spilsdk.models.userdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.userdata.wallet.Wallet;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>Player Data Response Event</h1>
 * Class to handle PlayerDataEvent response
 * 
 * @see ResponseEvent
 */
public class PlayerDataResponseEvent extends ResponseEvent {

	/** Wallet object */
	private Wallet walletObject = null;
	
	/** Inventory object */
	private Inventory inventoryObject = null;

	/**
	 * Constructor method for PlayerDataResponseEvent which handles PlayerDataEvent data
	 * 
	 * @param responseEvent		ResponseEvent containing the Response of the player data request
	 */
	PlayerDataResponseEvent(ResponseEvent responseEvent) {
		// Wallet and inventory are parsed for the action "update", matched as processData matches
		// it. Name, type, action and message are copied first, so a parse error still leaves them
		// set; it passes no wallet or inventory on.
		try {
			this.setName(responseEvent.getName());
			this.setType(responseEvent.getType());
			this.setAction(responseEvent.getAction());
			this.setMessage(responseEvent.getMessage());
			this.responseData = responseEvent.responseData;
			// If the data we want to use is not what we expect, we don't add it
			Gson gson = new Gson();
			// Reads the action from the source event; it is the same value just copied into this
			// event.
			if (responseEvent.getAction().toLowerCase().trim().equals("update")) {
				if (responseEvent.responseData.has("wallet")) {
					JSONObject responseObject = responseEvent.responseData.getJSONObject("wallet");
					Wallet wallet = new Wallet();
					// The field is set before the wallet is filled; the catch block's reset is
					// what keeps a half-built wallet from reaching processData.
					this.walletObject = wallet;
					if (responseObject.has("currencies")) {
						JSONArray responseArray = responseObject.getJSONArray("currencies");
						ConcurrentHashMap<Integer, PlayerCurrency> currencies = new ConcurrentHashMap<Integer, PlayerCurrency>();
						// Currencies are keyed by id, so a repeated id keeps the last entry: ids
						// 3, 3 with balances 10 and 20 leave one currency with balance 20.
						for (int i = 0; i < responseArray.length(); i ++) {
							JSONObject currencyObject = responseArray.getJSONObject(i);
							PlayerCurrency playerCurrency = new PlayerCurrency();
							// getInt throws if "id", "currentBalance" or "delta" is missing, which
							// ends parsing and nulls both objects.
							playerCurrency.setId(currencyObject.getInt("id"));
							playerCurrency.setCurrentBalance(currencyObject.getInt("currentBalance"));
							playerCurrency.setDelta(currencyObject.getInt("delta"));
							currencies.put(playerCurrency.getId(), playerCurrency);
						}
						wallet.setCurrenciesMap(currencies);
					}
					if (responseObject.has("offset")) {
						wallet.setOffset(responseObject.getLong("offset"));
					}
					if (responseObject.has("logic")) {
						wallet.setLogic(responseObject.getString("logic"));
					}
				} if (responseEvent.responseData.has("inventory")) { 
					JSONObject responseObject = responseEvent.responseData.getJSONObject("inventory");
					Inventory inventory = new Inventory();
					this.inventoryObject = inventory;
					if (responseObject.has("items")) {
						JSONArray responseArray = responseObject.getJSONArray("items");
						ConcurrentHashMap<Integer, PlayerItem> items = new ConcurrentHashMap<Integer, PlayerItem>();
						// Items are keyed by id the same way; a duplicate id overwrites the
						// earlier item.
						for (int i = 0; i < responseArray.length(); i ++) {
							JSONObject itemObject = responseArray.getJSONObject(i);
							PlayerItem playerItem = new PlayerItem();
							playerItem.setId(itemObject.getInt("id"));
							playerItem.setAmount(itemObject.getInt("amount"));
							playerItem.setDelta(itemObject.getInt("delta"));
							items.put(playerItem.getId(), playerItem);
						}
						inventory.setItemsMap(items);
					}
					if (responseObject.has("uniqueItems")) {
						JSONArray responseArray = responseObject.getJSONArray("uniqueItems");
						ConcurrentHashMap<String, UniquePlayerItem> uniqueItems = new ConcurrentHashMap<String, UniquePlayerItem>();
						// Unique properties are parsed again into a Gson JsonObject from the raw
						// entry's text and set on the item after Gson has built it.
						JsonParser parser = new JsonParser();
						for (int i = 0; i < responseArray.length(); i ++) {
							// Each unique item is deserialized by Gson from the entry's JSON text.
							UniquePlayerItem playerItem = gson.fromJson(responseArray.getJSONObject(i).toString(), UniquePlayerItem.class);
							if (responseArray.getJSONObject(i).has("uniqueProperties")) {
								playerItem.setUniqueProperties((JsonObject)parser.parse(responseArray.getJSONObject(i).getJSONObject("uniqueProperties").toString()));
							}
							// Unique items are keyed by their string uniqueId; a repeated uniqueId
							// keeps the last one.
							uniqueItems.put(playerItem.getUniqueId(), playerItem);
						}
						inventory.setUniqueItemsMap(uniqueItems);
					}
					if (responseObject.has("offset")) {
						inventory.setOffset(responseObject.getLong("offset"));
					}
					if (responseObject.has("logic")) {
						inventory.setLogic(responseObject.getString("logic"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing both here means an "update" never passes a partly filled wallet or
			// inventory on.
			walletObject = null;
			inventoryObject = null;
		}
	}

	@Override
	public void processData(Context context) {
		LoggingUtil.d("Processing data for PlayerDataResponseEvent");
		// Action matching is case-insensitive and trims spaces, as in the constructor.
		switch (this.getAction().toLowerCase().trim()) {
			case "update":
				UserDataManager.getInstance(context).getPlayerDataManager().processPlayerDataUpdate(walletObject, inventoryObject);
				break;
			case "syncerror":
				UserDataManager.getInstance(context).processSyncError();
				break;
			case "lockerror":
				UserDataManager.getInstance(context).processLockError();
				break;
			case "dropped":
				UserDataManager.getInstance(context).processDroppedResponse(this.getMessage());
				break;
			// Any other action does nothing.
			default:
				break;
		}
	}
}
