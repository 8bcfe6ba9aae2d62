/*
 * Per-instance item: it inherits id, amount and delta from PlayerItem and adds a uniqueId and its
 * own JSON properties.
 */
package io.pelradex.sdk.models.userdata.inventory;

import com.google.gson.JsonObject;

/**
 * A single item of the user with its own id and properties, such as a character with its level.
 */
public class UniquePlayerItem extends PlayerItem {
    /**
     * Key under which Inventory stores this item in its unique items map.
     */
    private String uniqueId;
    /**
     * Kept apart from the inherited properties field, so each instance holds its own values next
     * to the item's data.
     */
    private JsonObject uniqueProperties;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUniqueProperties(JsonObject uniqueProperties) {
        this.uniqueProperties = uniqueProperties;
    }
}
