/*
 * Public-field result of one user data change. The lists start empty so callers can add to them
 * directly.
 */
package io.pelradex.sdk.models.userdata;

import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;

import java.util.ArrayList;

/**
 * What one change of the user data did: the currencies, items and unique items it touched (with
 * their new values and deltas), and the bundle or gacha it came from.
 */
public class UpdatedUserData {
    /**
     * Three int fields declared on one line; each is 0 when the change involves no bundle or
     * gacha.
     */
    public int bundleId, gachaId, gachaPosition;
    public String transactionId;
    public ArrayList<PlayerCurrency> currencies = new ArrayList<>();
    public ArrayList<PlayerItem> items = new ArrayList<>();
    public ArrayList<UniquePlayerItem> uniqueItems = new ArrayList<>();
    /**
     * Unlike the other lists, this one has no initial value and is null until assigned.
     */
    public ArrayList<PlayerItem> perkItems;
    /**
     * Ids of the containers and missions claimed by this change.
     */
    public ArrayList<Integer> claimedContainers = new ArrayList<>();
    public ArrayList<Integer> claimedMissions = new ArrayList<>();
}
