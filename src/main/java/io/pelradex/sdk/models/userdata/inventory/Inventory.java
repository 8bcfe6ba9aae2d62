/*
 * Holds the user's inventory in two concurrent maps: items keyed by item id and unique items keyed
 * by unique id, plus offset and logic values. The getters hand out the live maps, so callers edit
 * the inventory in place.
 */
package io.pelradex.sdk.models.userdata.inventory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's items by id and unique items by unique id, with the server's offset and logic.
 */
public class Inventory {
    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null item throws
     * NullPointerException.
     */
    private ConcurrentHashMap<Integer, PlayerItem> items = new ConcurrentHashMap<>();
    /**
     * Keyed by uniqueId, so two unique items with the same item id are kept apart, while a put
     * with an existing uniqueId replaces the earlier item.
     */
    private ConcurrentHashMap<String, UniquePlayerItem> uniqueItems = new ConcurrentHashMap<>();
    private long offset;
    private String logic;

    public ConcurrentHashMap<Integer, PlayerItem> getItemsMap() {
        return items;
    }

    /**
     * Replaces the map object itself; references taken earlier through getItemsMap keep pointing
     * at the old map.
     */
    public void setItemsMap(ConcurrentHashMap<Integer, PlayerItem> items) {
        this.items = items;
    }

    public ConcurrentHashMap<String, UniquePlayerItem> getUniqueItemsMap() {
        return uniqueItems;
    }

    public void setUniqueItemsMap(ConcurrentHashMap<String, UniquePlayerItem> uniqueItems) {
        this.uniqueItems = uniqueItems;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
