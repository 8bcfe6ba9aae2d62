/*
 * Applies wallet and inventory changes to the UserData held by UserDataManager, and merges in the
 * server's copies. Every public operation ends up in updateWallet, updateInventoryWithItem or
 * updateUniqueItem. Each of these validates the request, changes the user data's maps, and
 * describes only the change in an UpdatedUserData. Each then finishes in done or refuse. done
 * stores the whole UserData and, outside a transaction, sends it through PlayerDataSending and
 * reports the new wallet and inventory JSON. Local changes also pile up in each entry's delta,
 * which mergePlayerData never resets.
 */
package io.pelradex.sdk.userdata.playerdata;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.items.GachaContent;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.userdata.playerdata.functions.PlayerDataSending;
import io.pelradex.sdk.utils.error.ErrorCodes;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * The user's wallet and inventory: their operations, the server's updates of them and their JSON
 * for the game. Each operation returns what it changed, or null when it is refused. Called from a
 * transaction it only applies the change; otherwise it also sends the update event and tells the
 * game (PlayerDataUpdated, or UserDataError when refused).
 */
public class PlayerDataManager {

    private final Context context;
    /**
     * One Random per manager, used only for gacha draws.
     */
    private final Random random = new Random();

    public PlayerDataManager(Context context) {
        this.context = context;
    }

    /**
     * The currency with this id in the stored wallet, or null.
     */
    public PlayerCurrency getPlayerCurrency(int currencyId) {
        UserData userData = UserDataManager.getInstance(context).getUserData();
        // Null both when there is no user data and when the wallet lacks this id.
        return userData != null ? userData.getWallet().getCurrenciesMap().get(currencyId) : null;
    }

    /**
     * The wallet as JSON, or null when there is no user data.
     */
    public String getWallet() {
        UserData userData = UserDataManager.getInstance(context).getUserData();
        try {
            // A JSONException also gives null, so callers cannot tell it apart from missing data.
            return userData != null ? PlayerDataSending.walletJson(getGson(), userData.getWallet()).toString() : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The inventory as JSON, or null when there is no user data.
     */
    public String getInventory() {
        UserData userData = UserDataManager.getInstance(context).getUserData();
        try {
            return userData != null ? PlayerDataSending.inventoryJson(getGson(), userData.getInventory()).toString() : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Takes the server's wallet and inventory (either may be null) and tells the game.
     */
    public void processPlayerDataUpdate(Wallet wallet, Inventory inventory) {
        UpdatedUserData updatedUserData = mergePlayerData(wallet, inventory);
        // The wallet and inventory JSON are read after the merge stored them, so the game gets the
        // server values.
        PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataUpdated("Server Update", updatedUserData, getWallet(), getInventory());
    }

    /**
     * Sets the stored balances and amounts to the server's, adds what the device lacks and stores
     * the result. Changes made on the device and not sent yet (the deltas) stay.
     */
    public UpdatedUserData mergePlayerData(Wallet wallet, Inventory inventory) {
        UserData userData = userData();
        UpdatedUserData updatedUserData = new UpdatedUserData();

        if (wallet != null) {
            // A currency the device lacks is first created with only its id, so its other fields
            // stay at PlayerCurrency defaults.
            ConcurrentHashMap<Integer, PlayerCurrency> currencies = userData.getWallet().getCurrenciesMap();
            for (PlayerCurrency currency : wallet.getCurrenciesMap().values()) {
                if (!currencies.containsKey(currency.getId())) {
                    PlayerCurrency playerCurrency = new PlayerCurrency();
                    playerCurrency.setId(currency.getId());
                    currencies.put(currency.getId(), playerCurrency);
                }
                // Only the balance is overwritten; the local delta stays. Example: a local balance
                // of 50 with delta -10, and the server sends 40. The balance becomes 40 and the
                // delta stays -10.
                currencies.get(currency.getId()).setCurrentBalance(currency.getCurrentBalance());
                // The change list gets the server's currency object, not the local entry.
                updatedUserData.currencies.add(currency);
            }
            // Offset and logic are taken whole from the server's wallet.
            userData.getWallet().setOffset(wallet.getOffset());
            userData.getWallet().setLogic(wallet.getLogic());
        }

        if (inventory != null) {
            ConcurrentHashMap<Integer, PlayerItem> items = userData.getInventory().getItemsMap();
            for (PlayerItem item : inventory.getItemsMap().values()) {
                if (!items.containsKey(item.getId())) {
                    // New items are built from the game data, so their gacha content comes along.
                    items.put(item.getId(), newPlayerItem(item.getId()));
                }
                items.get(item.getId()).setAmount(item.getAmount());
                updatedUserData.items.add(item);
            }
            // Unique items are added or overwritten by unique id. Local unique items the server
            // does not list are kept.
            userData.getInventory().getUniqueItemsMap().putAll(inventory.getUniqueItemsMap());
            updatedUserData.uniqueItems.addAll(inventory.getUniqueItemsMap().values());
            userData.getInventory().setOffset(inventory.getOffset());
            userData.getInventory().setLogic(inventory.getLogic());
        }

        // Stored even when both arguments are null. On first use this also stores the empty user
        // data from userData().
        UserDataManager.getInstance(context).updateUserData(userData);
        return updatedUserData;
    }

    public UpdatedUserData addCurrencyToWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return updateWallet(currencyId, amount, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData subtractCurrencyFromWallet(int currencyId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        // The amount is negated, so one path both adds and subtracts. A negative amount here
        // therefore adds.
        return updateWallet(currencyId, -amount, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData addItemToInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return updateInventoryWithItem(itemId, amount, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData subtractItemFromInventory(int itemId, int amount, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return updateInventoryWithItem(itemId, -amount, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    /**
     * Draws one prize of a gacha the user holds, by the weights of its content, adds it and takes
     * the gacha. A "NONE" prize adds nothing and tells the game (PlayerDataEmptyGacha).
     */
    public UpdatedUserData openGacha(int gachaId, String reason, String reasonDetails, String location, ArrayList<PlayerItem> perkItems, boolean fromTransaction, EventActionListener eventActionListener) {
        PlayerItem gacha = userData().getInventory().getItemsMap().get(gachaId);
        // Needs at least one gacha held and a non-empty content list; otherwise ItemOperation.
        if (gacha == null || gacha.getAmount() < 1 || gacha.getContent() == null || gacha.getContent().isEmpty()) {
            return refuse(fromTransaction, ErrorCodes.ItemOperation);
        }

        ArrayList<GachaContent> content = gacha.getContent();
        int totalWeight = 0;
        for (GachaContent prize : content) {
            totalWeight += prize.getWeight();
        }
        int position = 0;
        // Weighted pick: roll a number in [0, total) and subtract weights until the roll falls
        // inside one entry. Example: weights 2, 5, 3 (total 10) and roll 6. At entry 0, 6 >= 2, so
        // the roll becomes 4 and the walk moves to entry 1. There 4 < 5, so prize 1 is drawn. The
        // walk never passes the last entry. So a zero total, where max gives a roll of 0, or any
        // leftover roll lands on the last prize.
        for (int roll = random.nextInt(Math.max(totalWeight, 1)); position < content.size() - 1 && roll >= content.get(position).getWeight(); position++) {
            roll -= content.get(position).getWeight();
        }
        GachaContent prize = content.get(position);

        UpdatedUserData updatedUserData;
        if ("CURRENCY".equals(prize.getType())) {
            // The prize is applied with fromTransaction true, so it is stored without an event or
            // callback of its own. A refused prize returns null silently.
            updatedUserData = updateWallet(prize.getId(), prize.getAmount(), reason, reasonDetails, location, null, true, null);
        } else if ("ITEM".equals(prize.getType())) {
            updatedUserData = updateInventoryWithItem(prize.getId(), prize.getAmount(), reason, reasonDetails, location, null, true, null);
        } else {
            // Any other type counts as success with an empty change, so the gacha is still used
            // up.
            updatedUserData = new UpdatedUserData();
            PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataEmptyGacha();
        }
        // The gacha is taken only after the prize succeeded. A refused prize skips this, and the
        // whole open is refused.
        UpdatedUserData gachaData = updatedUserData != null ? updateInventoryWithItem(gachaId, -1, reason, reasonDetails, location, null, true, null) : null;
        if (gachaData == null) {
            return refuse(fromTransaction, ErrorCodes.ItemOperation);
        }

        // The gacha's -1 entry joins the prize's change. gachaId and gachaPosition record which
        // content entry was drawn.
        updatedUserData.items.addAll(gachaData.items);
        updatedUserData.gachaId = gachaId;
        updatedUserData.gachaPosition = position;
        updatedUserData.perkItems = perkItems;
        // Gacha opens send no transaction id, but they do send the perk items.
        return done(updatedUserData, reason, reasonDetails, location, null, perkItems, fromTransaction, eventActionListener);
    }

    public UpdatedUserData addUniqueItemToInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return updateUniqueItem(uniquePlayerItem, 1, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData updateUniqueItemFromInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return updateUniqueItem(uniquePlayerItem, 0, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    public UpdatedUserData removeUniqueItemFromInventory(UniquePlayerItem uniquePlayerItem, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        return updateUniqueItem(uniquePlayerItem, -1, reason, reasonDetails, location, transactionId, fromTransaction, eventActionListener);
    }

    /**
     * Changes the balance of a currency the wallet holds; a balance below zero is refused.
     */
    private UpdatedUserData updateWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        PlayerCurrency playerCurrency = getPlayerCurrency(currencyId);
        if (playerCurrency == null) {
            return refuse(fromTransaction, ErrorCodes.CurrencyNotFound);
        }
        // Example: balance 5 minus 7 would be -2, so it is refused with CurrencyOperation and
        // nothing changes.
        if (playerCurrency.getCurrentBalance() + delta < 0) {
            return refuse(fromTransaction, ErrorCodes.CurrencyOperation);
        }
        playerCurrency.setCurrentBalance(playerCurrency.getCurrentBalance() + delta);
        // delta collects every local change to this currency; nothing in this class resets it.
        playerCurrency.setDelta(playerCurrency.getDelta() + delta);

        // The reported change is a new object holding the new balance and only this call's delta,
        // not the running total.
        PlayerCurrency change = new PlayerCurrency();
        change.setId(currencyId);
        change.setCurrentBalance(playerCurrency.getCurrentBalance());
        change.setDelta(delta);
        UpdatedUserData updatedUserData = new UpdatedUserData();
        updatedUserData.currencies.add(change);
        return done(updatedUserData, reason, reasonDetails, location, transactionId, null, fromTransaction, eventActionListener);
    }

    /**
     * Changes the amount of an item of the game data; an amount below zero is refused.
     */
    private UpdatedUserData updateInventoryWithItem(int itemId, int delta, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        ConcurrentHashMap<Integer, PlayerItem> items = userData().getInventory().getItemsMap();
        // An item not held is built by newPlayerItem. If the change is refused, it never enters
        // the map.
        PlayerItem playerItem = items.containsKey(itemId) ? items.get(itemId) : newPlayerItem(itemId);
        // Refused when the game data has no such item, even for a removal, or when the amount
        // would drop below zero.
        if (PelradexGameDataManager.getInstance(context).getItem(itemId) == null || playerItem.getAmount() + delta < 0) {
            return refuse(fromTransaction, ErrorCodes.ItemOperation);
        }
        playerItem.setAmount(playerItem.getAmount() + delta);
        playerItem.setDelta(playerItem.getDelta() + delta);
        items.put(itemId, playerItem);

        // The Gson round trip makes a separate copy, so the reported change can carry this call's
        // delta while the stored item keeps the running total.
        PlayerItem change = getGson().fromJson(getGson().toJson(playerItem), PlayerItem.class);
        change.setDelta(delta);
        UpdatedUserData updatedUserData = new UpdatedUserData();
        updatedUserData.items.add(change);
        return done(updatedUserData, reason, reasonDetails, location, transactionId, null, fromTransaction, eventActionListener);
    }

    /**
     * Adds (delta 1), updates (0) or removes (-1) a unique item. Adding needs a unique id the
     * inventory does not hold yet, updating and removing one that it holds.
     */
    private UpdatedUserData updateUniqueItem(UniquePlayerItem uniquePlayerItem, int delta, String reason, String reasonDetails, String location, String transactionId, boolean fromTransaction, EventActionListener eventActionListener) {
        ConcurrentHashMap<String, UniquePlayerItem> uniqueItems = userData().getInventory().getUniqueItemsMap();
        // One test covers both cases. For delta 1, an id already held makes true == true and
        // refuses. For 0 or -1, an id not held makes false == false and refuses.
        if (uniquePlayerItem == null || uniquePlayerItem.getUniqueId() == null || uniqueItems.containsKey(uniquePlayerItem.getUniqueId()) == delta > 0) {
            return refuse(fromTransaction, ErrorCodes.ItemOperation);
        }
        if (delta < 0) {
            uniqueItems.remove(uniquePlayerItem.getUniqueId());
        } else {
            // An update replaces the stored object with the given one under the same unique id.
            uniqueItems.put(uniquePlayerItem.getUniqueId(), uniquePlayerItem);
        }

        UpdatedUserData updatedUserData = new UpdatedUserData();
        updatedUserData.uniqueItems.add(uniquePlayerItem);
        return done(updatedUserData, reason, reasonDetails, location, transactionId, null, fromTransaction, eventActionListener);
    }

    /**
     * Stores the change; outside a transaction also sends it and tells the game.
     */
    private UpdatedUserData done(UpdatedUserData updatedUserData, String reason, String reasonDetails, String location, String transactionId, ArrayList<PlayerItem> perkItems, boolean fromTransaction, EventActionListener eventActionListener) {
        // The whole user data is stored, not only the change, as userData() returns it after the
        // operation changed its maps.
        UserData userData = userData();
        UserDataManager.getInstance(context).updateUserData(userData);
        if (!fromTransaction) {
            updatedUserData.transactionId = transactionId;
            // Sends the whole user data with the reason and its details. The transaction id is
            // null for gacha opens; the perk items are null for everything else.
            PlayerDataSending.sendUpdatePlayerDataEvent(context, getGson(), userData, null, reason, reasonDetails, location, transactionId, perkItems, eventActionListener);
            // The wallet and inventory JSON are read after storing, so they include this change.
            PelradexSDK.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData, getWallet(), getInventory());
        }
        return updatedUserData;
    }

    private UpdatedUserData refuse(boolean fromTransaction, ErrorCodes errorCode) {
        if (!fromTransaction) {
            // Inside a transaction a refusal is silent; the caller sees only the null.
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(errorCode);
        }
        return null;
    }

    /**
     * The stored user data, made empty and stored when there is none yet.
     */
    private UserData userData() {
        UserData userData = UserDataManager.getInstance(context).getUserData();
        // First use creates an empty wallet and inventory, so the operations above always have
        // maps to work on.
        if (userData == null) {
            userData = new UserData();
            userData.setWallet(new Wallet());
            userData.setInventory(new Inventory());
            UserDataManager.getInstance(context).updateUserData(userData);
        }
        return userData;
    }

    /**
     * A player item of none, made from the game data's item (with its gacha content) when known.
     */
    private PlayerItem newPlayerItem(int itemId) {
        Item item = PelradexGameDataManager.getInstance(context).getItem(itemId);
        // Copied from the game data item through Gson, so fields with matching names, such as
        // gacha content, carry over. An id unknown to the game data gives a bare PlayerItem.
        PlayerItem playerItem = item != null ? getGson().fromJson(getGson().toJson(item), PlayerItem.class) : new PlayerItem();
        playerItem.setId(itemId);
        return playerItem;
    }

    private Gson getGson() {
        return PelradexSDK.getInstance(context).getGson();
    }
}
