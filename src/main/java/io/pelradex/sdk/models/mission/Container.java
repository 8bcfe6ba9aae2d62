/*
 * Mission container with an id, a name and free-form properties; only the properties can be set
 * from code.
 */
package io.pelradex.sdk.models.mission;

import com.google.gson.JsonObject;

/**
 * A group of missions of the mission configuration.
 */
public class Container {
    private int id;
    private String name;
    private JsonObject properties;

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
