/*
 * Shop tab holding its name, its list of entries and free-form properties; entries and properties
 * can be replaced after mapping.
 */
package io.pelradex.sdk.models.gamedata.shop;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A tab of the shop, with its entries in server order.
 */
public class Tab {
    private String name;
    private ArrayList<Entry> entries;
    private JsonObject properties;

    /**
     * Stores the list given, not a copy.
     */
    public void setEntries(ArrayList<Entry> entries) {
        this.entries = entries;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
