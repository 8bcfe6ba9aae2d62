/*
 * Receives parsed game data, keeps only the item map for later lookups, and sends every section to
 * the game as one JSON object. Its keys are currencies, items, bundles, shop and packages. A reply
 * missing a required section leaves the stored items as they were and reports LoadFailed. Lookups
 * return null until one complete set has arrived.
 */
package io.pelradex.sdk.gamedata;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.currencies.Currency;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.shop.Tab;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the game the game data the server sent (currencies, items, bundles, shop and packages),
 * and keeps its items to look up items and gachas for the user data.
 */
public class PelradexGameDataManager {
    private static PelradexGameDataManager instance;
    private final Context context;

    /**
     * This is null until the first complete game data arrives, and each complete set replaces it
     * whole; it is never merged.
     */
    private HashMap<Integer, Item> items;

    private PelradexGameDataManager(Context context) {
        this.context = context;
    }

    public static PelradexGameDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new PelradexGameDataManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Keeps the new items and sends the game data to the game. Currencies, items, bundles and
     * shop are required; without one of them the items held so far stay and the game gets
     * LoadFailed.
     */
    public void processGameData(HashMap<Integer, Currency> currencies, HashMap<Integer, Item> items, HashMap<Integer, Bundle> bundles, ArrayList<Tab> shop, JSONArray packages) {
        if (currencies == null || items == null || bundles == null || shop == null) {
            LoggingUtil.w("Game data is incomplete, keeping the previous game data");
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return;
        }

        // The items are stored before the JSON is built, so lookups use the new items even if
        // building the JSON below fails.
        this.items = items;

        try {
            Gson gson = PelradexSDK.getInstance(context).getGson();
            JSONObject gameData = new JSONObject();
            // Each map is sent as an array of its values, so the integer keys are dropped. The
            // order follows the HashMap's iteration order, which is not guaranteed to be by id.
            gameData.put("currencies", new JSONArray(gson.toJson(currencies.values())));
            gameData.put("items", new JSONArray(gson.toJson(items.values())));
            gameData.put("bundles", new JSONArray(gson.toJson(bundles.values())));
            gameData.put("shop", new JSONArray(gson.toJson(shop)));
            // Packages are optional: a null becomes an empty array, so the game always gets the
            // key.
            gameData.put("packages", packages != null ? packages : new JSONArray());
            PelradexSDK.getInstance(context).getGameDataCallbacks().gameDataAvailable(gameData.toString());
        } catch (JSONException e) {
            // A JSON failure is only printed, and the game gets neither the data nor an error.
            e.printStackTrace();
        }
    }

    /**
     * The item with this id, or null when there is no game data or no such item.
     */
    public Item getItem(int id) {
        return items != null ? items.get(id) : null;
    }

    /**
     * The item with this id when it is a gacha, else null.
     */
    public Item getGacha(int id) {
        Item item = getItem(id);
        // An unknown id and a non-gacha item both give null, so the result alone does not tell
        // them apart.
        return item != null && item.isGacha() ? item : null;
    }
}
