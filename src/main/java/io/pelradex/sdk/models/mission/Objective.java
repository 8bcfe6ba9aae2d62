/*
 * Holds an objective's type string and its free-form data object; only the data can be set from
 * code.
 */
package io.pelradex.sdk.models.mission;

import com.google.gson.JsonObject;

/**
 * A goal of a mission: its type and the data that says when it is reached.
 */
public class Objective {
    private String type;
    private JsonObject data;

    public void setData(JsonObject data) {
        this.data = data;
    }
}
