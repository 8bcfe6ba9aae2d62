/*
 * Mission record whose objectives list starts empty. Its properties, prerequisites and unlocks
 * JSON objects can each be replaced through a setter.
 */
package io.pelradex.sdk.models.mission;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A mission of a container, with its objectives and what the game needs before it and unlocks
 * after it.
 */
public class Mission {
    private int id;
    private String name;
    private int containerId;
    /**
     * Starts as an empty list, so a Mission created with new never has null objectives;
     * getObjectives returns this list itself, not a copy.
     */
    private ArrayList<Objective> objectives = new ArrayList<>();
    private JsonObject properties;
    private JsonObject gamePrerequisites;
    private JsonObject gameUnlocks;

    public ArrayList<Objective> getObjectives() {
        return objectives;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }

    public void setGamePrerequisites(JsonObject gamePrerequisites) {
        this.gamePrerequisites = gamePrerequisites;
    }

    public void setGameUnlocks(JsonObject gameUnlocks) {
        this.gameUnlocks = gameUnlocks;
    }
}
