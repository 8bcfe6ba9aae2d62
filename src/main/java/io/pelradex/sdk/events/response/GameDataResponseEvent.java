/*
 * Turns a game-data response into model objects. Items, bundles and currencies become maps keyed
 * by id, and shop tabs become an ordered list of tabs with their entries. Packages are kept as a
 * raw org.json array. Each section is built only when its key is present, so an absent section
 * stays null when processData forwards all five to the game data manager. A throw partway through
 * leaves the sections built so far set and skips the rest, including the copied name, type, action
 * and response data.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.currencies.Currency;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.gamedata.shop.Entry;
import io.pelradex.sdk.models.gamedata.shop.Tab;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameDataResponseEvent extends ResponseEvent {
    /**
     * Keyed by each model's getId. With duplicate ids, the later array element replaces the
     * earlier one.
     */
    private HashMap<Integer, Bundle> bundles = null;
    private HashMap<Integer, Item> items = null;
    private HashMap<Integer, Currency> currencies = null;
    private ArrayList<Tab> shop = null;
    private JSONArray packages = null;

    GameDataResponseEvent(ResponseEvent event)
    {
        try
        {
            Gson gson = new Gson();
            // The sections are independent of each other. A response that has only "currencies"
            // still yields currencies, and the other fields stay null rather than empty.
            if(event.responseData.has("items"))
            {
                items = new HashMap<>();
                JSONArray itemsJSONArray = event.responseData.getJSONArray("items");
                JsonParser jsonParser = new JsonParser();

                for(int i = 0; i < itemsJSONArray.length(); i++) {
                    Item item = gson.fromJson(itemsJSONArray.getJSONObject(i).toString(), Item.class);
                    // The properties object is copied from the raw JSON as a Gson JsonObject
                    // through a string round trip. Items without it keep whatever Gson mapping
                    // produced.
                    if(itemsJSONArray.getJSONObject(i).has("properties")) {
                        item.setProperties((JsonObject) jsonParser.parse(itemsJSONArray.getJSONObject(i).getJSONObject("properties").toString()));
                    }

                    // For example, two items with id 7 leave only the second in the map.
                    items.put(item.getId(), item);
                }
            }

            if(event.responseData.has("bundles"))
            {
                bundles = new HashMap<>();
                JSONArray bundlesJSONArray = event.responseData.getJSONArray("bundles");
                JsonParser jsonParser = new JsonParser();

                for(int i = 0; i < bundlesJSONArray.length(); i++) {
                    Bundle bundle = gson.fromJson(bundlesJSONArray.getJSONObject(i).toString(), Bundle.class);
                    if(bundlesJSONArray.getJSONObject(i).has("properties")) {
                        bundle.setProperties((JsonObject) jsonParser.parse(bundlesJSONArray.getJSONObject(i).getJSONObject("properties").toString()));
                    }

                    bundles.put(bundle.getId(), bundle);
                }
            }

            if(event.responseData.has("currencies"))
            {
                currencies = new HashMap<>();
                JSONArray currenciesJSONArray = event.responseData.getJSONArray("currencies");

                // Currencies are mapped directly by Gson, with no separate properties step.
                for(int i = 0; i < currenciesJSONArray.length(); i++) {
                    Currency currency = gson.fromJson(currenciesJSONArray.getJSONObject(i).toString(), Currency.class);
                    currencies.put(currency.getId(), currency);
                }
            }

            if(event.responseData.has("shop"))
            {
                shop = new ArrayList<>();
                JSONArray shopJSONArray = event.responseData.getJSONArray("shop");
                JsonParser jsonParser = new JsonParser();

                // Tabs keep the array order, unlike the id-keyed maps above.
                for(int i = 0; i < shopJSONArray.length(); i++) {
                    JSONObject shopTab = shopJSONArray.getJSONObject(i);
                    // A tab without "entries" is an empty tab.
                    JSONArray shopTabEntries = shopTab.has("entries") ? shopTab.getJSONArray("entries") : new JSONArray();
                    ArrayList<Entry> entries = new ArrayList<>();

                    // Entries are built first, so that at 637 they can replace whatever entries
                    // Gson mapped from the tab's own JSON.
                    for (int x = 0; x < shopTabEntries.length(); x++) {
                        Entry entry = gson.fromJson(shopTabEntries.getJSONObject(x).toString(), Entry.class);
                        if (shopTabEntries.getJSONObject(x).has("properties")) {
                            entry.setProperties((JsonObject) jsonParser.parse(shopTabEntries.getJSONObject(x).getJSONObject("properties").toString()));
                        }

                        entries.add(entry);
                    }

                    // Gson maps the whole tab object, including its entries, but that list is
                    // overwritten two lines later.
                    Tab tab = gson.fromJson(shopTab.toString(), Tab.class);
                    if (shopTab.has("properties")) {
                        tab.setProperties((JsonObject) jsonParser.parse(shopTab.getJSONObject("properties").toString()));
                    }
                    tab.setEntries(entries);

                    shop.add(tab);
                }
            }

            if(event.responseData.has("packages"))
            {
                // The packages array is passed on without conversion.
                packages = event.responseData.getJSONArray("packages");
            }

            // These copies run only if every section above parsed without throwing.
            setName(event.getName());
            setType(event.getType());
            setAction(event.getAction());
            responseData = event.responseData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public HashMap<Integer, Bundle> getBundles()
    {
        return bundles;
    }

    public HashMap<Integer, Item> getItems()
    {
        return items;
    }


    public HashMap<Integer, Currency> getCurrencies()
    {
        return currencies;
    }

    public ArrayList<Tab> getShop()
    {
        return shop;
    }

    @Override
    public void processData(Context context)
    {
        LoggingUtil.d("Processing data for GameDataResponseEvent");
        PelradexGameDataManager.getInstance(context).processGameData(currencies, items, bundles, shop, packages);
    }
}
