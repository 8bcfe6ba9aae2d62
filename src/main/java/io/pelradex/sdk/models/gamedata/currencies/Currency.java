/*
 * Holds a currency's id and name; only the id can be read from code.
 */
package io.pelradex.sdk.models.gamedata.currencies;

/**
 * A currency of the game data.
 */
public class Currency {
    private int id;
    private String name;

    public int getId() {
        return id;
    }
}
