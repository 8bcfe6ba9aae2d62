/*
 * Holds the user's currencies, keyed by id in a concurrent map, with offset and logic values.
 * getCurrenciesMap returns the live map, so changes go straight into the wallet.
 */
package io.pelradex.sdk.models.userdata.wallet;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's currencies by id, with the server's offset and logic for them.
 */
public class Wallet {
    /**
     * ConcurrentHashMap allows reads while other threads write, but it rejects null values, so a
     * null PlayerCurrency cannot be stored.
     */
    private ConcurrentHashMap<Integer, PlayerCurrency> currencies = new ConcurrentHashMap<>();
    private long offset;
    private String logic;

    public ConcurrentHashMap<Integer, PlayerCurrency> getCurrenciesMap() {
        return currencies;
    }

    /**
     * Replaces the map object; references taken earlier keep the old one.
     */
    public void setCurrenciesMap(ConcurrentHashMap<Integer, PlayerCurrency> currencies) {
        this.currencies = currencies;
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
