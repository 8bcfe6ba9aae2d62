/*
 * Holds one game state. The constructor fixes its access, while data and lastOperationTime change
 * through setters.
 */
package io.pelradex.sdk.models.userdata.gamestate;

/**
 * A game state of the user: its access ("public" or "private"), the game's data as text and the
 * time of its last write on this device.
 */
public class GameState {
    private String access;
    private String data;
    /**
     * 0 until setLastOperationTime is called.
     */
    private long lastOperationTime;

    public GameState(String access) {
        this.access = access;
    }

    public String getAccess() {
        return access;
    }

    public String getData() {
        return data;
    }

    /**
     * Replaces the whole text; nothing here merges old and new data.
     */
    public void setData(String data) {
        this.data = data;
    }

    public long getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }
}
