/*
 * Game data bundle with an id getter and a setter for its free-form properties; the name is set
 * only by mapping.
 */
package io.pelradex.sdk.models.gamedata.bundles;

import com.google.gson.JsonObject;

/**
 * A bundle of the game data: items and currencies sold together.
 */
public class Bundle {
    private int id;
    private String name;
    /**
     * Free-form JSON defined by the game; setProperties replaces it whole.
     */
    private JsonObject properties;

    public int getId() {
        return id;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
