/*
 * Enumerates the SDK's error kinds, each pairing a numeric id and name with a fixed message, and
 * turns one into the JSON the game receives. Enum constants are single shared instances, so each
 * constant's errorContext map is shared by all code that reports that error and lasts for the
 * whole process.
 */
package io.pelradex.sdk.utils.error;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The errors the SDK reports to the game, each with a fixed id, a name and a message. The error
 * context is an object that the callbacks send along with the error.
 */
public enum ErrorCodes {
    LoadFailed(1, "LoadFailed", "Data container is empty!"),
    ItemOperation(2, "ItemOperation", "Error adding item to user inventory!"),
    CurrencyOperation(3, "CurrencyOperation", "Error updating wallet currency!"),
    CurrencyNotFound(4, "CurrencyNotFound", "Currency does not exist!"),
    TransactionOperation(5, "TransactionOperation", "Error processing the user data transaction!"),
    PublicGameStateOperation(6, "PublicGameStateOperation", "Error adding public game state data!"),
    GameStateOtherUsersServerError(7, "GameStateOtherUsersServerError", "Error retrieving the game states of other users!"),
    DailyBonusServerError(8, "DailyBonusServerError", "Error processing the reward from the daily bonus!"),
    ServerTimeRequestError(9, "ServerTimeRequestError", "Error retrieving the server time!");

    private final int id;
    private final String name;
    private final String message;
    /**
     * Starts empty. getErrorContext hands out this map itself, not a copy, so entries one caller
     * puts there are seen by every later user of the same constant.
     */
    private final HashMap<String, Object> errorContext = new HashMap<>();

    ErrorCodes(int id, String name, String message) {
        this.id = id;
        this.name = name;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public HashMap<String, Object> getErrorContext() {
        return errorContext;
    }

    /** The error as the game receives it: {"error": {"id", "name", "message"}}. */
    public String toErrorJson() throws JSONException {
        JSONObject error = new JSONObject();
        error.put("id", id);
        error.put("name", name);
        error.put("message", message);
        return new JSONObject().put("error", error).toString();
    }
}
