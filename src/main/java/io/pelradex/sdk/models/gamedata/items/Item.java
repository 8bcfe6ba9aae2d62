/*
 * Game data item with an id, a gacha flag, free-form properties and, for a gacha, its list of
 * possible prizes.
 */
package io.pelradex.sdk.models.gamedata.items;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * An item of the game data. A gacha is an item that the player opens for a random content.
 */
public class Item {
    private int id;
    private String name;
    private boolean isGacha;
    private JsonObject properties;
    /**
     * Has no initial value, so it is null until mapping sets it; getContent returns this list
     * itself, so changes to it change the item.
     */
    private ArrayList<GachaContent> content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<GachaContent> getContent() {
        return content;
    }

    public boolean isGacha() {
        return isGacha;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
