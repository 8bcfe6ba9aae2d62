/*
 * One shop offer: the id of the bundle it sells, a label, and free-form properties that only
 * setProperties changes.
 */
package io.pelradex.sdk.models.gamedata.shop;

import com.google.gson.JsonObject;

/**
 * One offer of a shop tab: the bundle it sells.
 */
public class Entry {
    private int bundleId;
    private String label;
    private JsonObject properties;

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
