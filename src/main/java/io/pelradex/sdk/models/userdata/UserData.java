/*
 * Stores the user's data with a getter and setter for each part. The wallet, inventory and game
 * states start null, while the version map starts empty. userID and provider are transient, so
 * Gson leaves them out when this object is written or read.
 */
package io.pelradex.sdk.models.userdata;

import io.pelradex.sdk.models.userdata.gamestate.GameState;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.wallet.Wallet;

import java.util.HashMap;

/**
 * The user's data kept on the device: wallet, inventory, the public and private game state, the
 * version of the data per device and the meta of the last change (when and on which device model).
 * The user id and provider are the social login's, set on each read and not stored here.
 */
public class UserData {
    /**
     * Because the field is transient, it is null after a Gson read until setUserID runs; provider
     * behaves the same.
     */
    private transient String userID;
    private transient String provider;
    /**
     * Null until setWallet runs; the getters return the stored objects themselves, so changes made
     * through them change this data.
     */
    private Wallet wallet;
    private Inventory inventory;
    private GameState publicGameState;
    private GameState privateGameState;
    /**
     * Keyed by device, with each value that device's data version; setUserDataVersions replaces
     * the whole map rather than merging into it.
     */
    private HashMap<String, Integer> userDataVersions = new HashMap<>();
    private long metaClientTime;
    private String metaDeviceModel;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public GameState getPublicGameState() {
        return publicGameState;
    }

    public void setPublicGameState(GameState publicGameState) {
        this.publicGameState = publicGameState;
    }

    public GameState getPrivateGameState() {
        return privateGameState;
    }

    public void setPrivateGameState(GameState privateGameState) {
        this.privateGameState = privateGameState;
    }

    public HashMap<String, Integer> getUserDataVersions() {
        return userDataVersions;
    }

    public void setUserDataVersions(HashMap<String, Integer> userDataVersions) {
        this.userDataVersions = userDataVersions;
    }

    /**
     * Sets both meta fields together; they have no getters, so only serialization reads them.
     */
    public void setMeta(long clientTime, String deviceModel) {
        this.metaClientTime = clientTime;
        this.metaDeviceModel = deviceModel;
    }
}
