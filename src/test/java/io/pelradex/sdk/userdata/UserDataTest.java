/*
 * Exercises the SDK's user data: private and public game states, the wallet and inventory changed
 * through UserDataTransaction, gacha items, and the backend replies about them. setUp wipes the
 * stored user data, logs the user out, enables the userData feature and feeds in game data as a
 * backend reply, so that transactions have currencies 1 and 2 and items 10, 20 and 21 to work on.
 * Each test acts through PelradexSDK or a transaction and then checks the stored wallet, inventory
 * or state, the messages UnityPlayer collected, and the requests the test Backend received.
 * Replies are injected through ResponseEvent as if the backend had sent them.
 */
package io.pelradex.sdk.userdata;

import android.app.Application;

import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import backend.Backend;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.PelradexTracking;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.initialization.InitializationManager;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.social.SocialManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Game state and the wallet and inventory: what is stored, what the backend gets and what the game is told. */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    private Application app;
    private Backend backend;
    private PelradexSDK sdk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        sdk = PelradexSDK.getInstance(app);
        // Each test starts without user data on the device.
        sdk.getStorageUtil().remove("userData");
        // Logging out means a public game state is refused unless a test logs in itself, as the
        // game-state test does.
        SocialManager.getInstance(app).processUserLogout();
        InitializationManager.processFeaturesInitialisation(app, new JSONArray("[{\"name\":\"userData\",\"enabled\":true}]"));
        // Game data is loaded before any transaction, since transactions refer to these ids. Chest
        // 20 holds a NONE entry of weight 0 and 3 of currency 2 at weight 5, so a draw by weight
        // can only give the currency. Chest 21's only entry is NONE, so it always opens empty.
        reply("gamedata", "request", "{\"currencies\":[{\"id\":1},{\"id\":2}],\"bundles\":[],\"shop\":[],\"items\":["
                + "{\"id\":10,\"name\":\"Hammer\"},"
                + "{\"id\":20,\"name\":\"Chest\",\"isGacha\":true,\"content\":[{\"type\":\"NONE\",\"weight\":0},{\"type\":\"CURRENCY\",\"id\":2,\"amount\":3,\"weight\":5}]},"
                + "{\"id\":21,\"name\":\"Empty chest\",\"isGacha\":true,\"content\":[{\"type\":\"NONE\",\"weight\":1}]}]}");
        // Clearing after the game-data reply leaves only the messages the test itself causes.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void reply(String type, String action, String data) throws Exception {
        // The data is inserted into the reply JSON unquoted, so it must itself be valid JSON. The
        // built reply is then processed as a backend reply of that type and action.
        ResponseEvent.Build("{\"name\":\"reply\",\"type\":\"" + type + "\",\"action\":\"" + action + "\",\"data\":" + data + "}").processData(app);
    }

    /** The payloads of the messages of this method the game got, oldest first. */
    private static List<String> received(String method) {
        // Every payload for the method is collected in arrival order, so tests can count messages
        // and pick out the second one.
        List<String> payloads = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    payloads.add(message[2]);
                }
            }
        }
        return payloads;
    }

    private JSONObject currency(int id) throws Exception {
        // The wallet JSON is parsed afresh on each call, so it shows the latest transaction. A
        // currency that is absent gives null.
        JSONArray currencies = new JSONObject(sdk.getWallet()).getJSONArray("currencies");
        for (int i = 0; i < currencies.length(); i++) {
            if (currencies.getJSONObject(i).getInt("id") == id) {
                return currencies.getJSONObject(i);
            }
        }
        return null;
    }

    private int itemAmount(int id) throws Exception {
        JSONArray items = new JSONObject(sdk.getInventory()).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) {
                return items.getJSONObject(i).getInt("amount");
            }
        }
        // An item missing from the inventory counts as 0, so a used-up item reads the same as one
        // never held.
        return 0;
    }

    private void loadUserData() throws Exception {
        // The test waits for UserDataAvailable so the wallet is loaded before any transaction,
        // then clears the messages so that loading doesn't count in the test's checks.
        sdk.requestUserData();
        Backend.until(() -> !received("UserDataAvailable").isEmpty());
        UnityPlayer.messages.clear();
    }

    @Test
    public void gameStatesAreStoredSentWithDeviceVersionsAndUpdatedByTheReply() throws Exception {
        SocialManager.getInstance(app).processUserLogin("{\"socialProvider\":\"facebook\",\"socialId\":\"user-1\",\"authToken\":\"token\"}");

        sdk.setPrivateGameState("{\"level\":3}");
        sdk.setPublicGameState("{\"name\":\"Ann\"}");

        assertEquals("{\"level\":3}", sdk.getPrivateGameState());
        assertEquals("{\"name\":\"Ann\"}", sdk.getPublicGameState());
        // Each set sends its own update and its own GameStateUpdated, with payload private or
        // public. Only that both arrived is checked, not their order.
        Backend.until(() -> received("GameStateUpdated").size() == 2);
        assertTrue(received("GameStateUpdated").containsAll(Arrays.asList("private", "public")));
        // The second request is the public write, made after the private one, and its first
        // deviceVersions entry is expected to read 2.
        JsonObject sent = backend.requests("updateGameState").get(1).json("customData");
        assertEquals("public", sent.getAsJsonArray("gameStates").get(0).getAsJsonObject().get("access").getAsString());
        assertEquals(2, sent.getAsJsonArray("deviceVersions").get(0).getAsJsonObject().get("version").getAsInt());

        // The reply carries the state as a JSON string inside JSON, hence the triple escaping.
        // Applying the reply replaces the stored private state.
        reply("gamestate", "update", "{\"gameStates\":[{\"access\":\"private\",\"data\":\"{\\\"level\\\":9}\"}]}");
        assertEquals("{\"level\":9}", sdk.getPrivateGameState());
    }

    @Test
    public void publicGameStateWithoutSocialLoginIsRefused() throws Exception {
        // With no social login the public write is refused on the device: the error names
        // PublicGameStateOperation, nothing is stored and no updateGameState goes out.
        sdk.setPublicGameState("{\"name\":\"Ann\"}");

        assertTrue(received("UserDataError").get(0).contains("PublicGameStateOperation"));
        assertNull(sdk.getPublicGameState());
        assertTrue(backend.requests("updateGameState").isEmpty());
    }

    @Test
    public void otherUsersGameStatesReachTheGame() throws Exception {
        // The user ids go as a JSON array string. The game gets the provider and the data keyed by
        // user id, and the backend request lists both users.
        sdk.getOtherUsersGameState("facebook", "[\"user-2\",\"user-3\"]");

        Backend.until(() -> !received("OtherUsersGameStateLoaded").isEmpty());
        JSONObject loaded = new JSONObject(received("OtherUsersGameStateLoaded").get(0));
        assertEquals("facebook", loaded.getString("provider"));
        assertTrue(loaded.getJSONObject("data").has("user-2"));
        assertEquals(2, backend.requests("requestOtherUsersGameState").get(0).json("customData").getAsJsonArray("users").size());
    }

    @Test
    public void transactionIsAppliedSentOnceAndReportedOnce() throws Exception {
        loadUserData();

        // Currency 1 loads at 100, so adding 50 gives 150. Item 10 gets +2 and then −1, so it ends
        // at 1, and the single update reports one net delta of 1 rather than two steps.
        UserDataTransaction.Builder().addCurrency(1, 50).addItem(10, 2).subtractItem(10, 1)
                .submit(app, "Level reward", null, "shop", "t-1");

        assertEquals(150, currency(1).getInt("currentBalance"));
        assertEquals(1, itemAmount(10));
        JSONObject updated = new JSONObject(received("PlayerDataUpdated").get(0));
        assertEquals("Level reward", updated.getString("reason"));
        assertEquals(50, updated.getJSONArray("currencies").getJSONObject(0).getInt("delta"));
        assertEquals(1, updated.getJSONArray("items").getJSONObject(0).getInt("delta"));
        // The whole transaction yields one PlayerDataUpdated before the backend answers.
        assertEquals(1, received("PlayerDataUpdated").size());

        // The backend takes the update and sends the wallet back; the game hears of it once more.
        Backend.until(() -> received("PlayerDataUpdated").size() == 2);
        assertTrue(received("PlayerDataUpdated").get(1).contains("Server Update"));
        assertEquals(1, backend.requests("updateUserData").size());
        JsonObject sent = backend.requests("updateUserData").get(0).json("customData");
        // The request carries t-1 and the currency delta of 50. After the server's reply, the
        // stored delta is back at 0.
        assertEquals("t-1", sent.get("transactionId").getAsString());
        assertEquals(50, sent.getAsJsonObject("wallet").getAsJsonArray("currencies").get(0).getAsJsonObject().get("delta").getAsInt());
        assertEquals(0, currency(1).getInt("delta"));
    }

    @Test
    public void subtractingMoreThanTheBalanceIsRefusedAndChangesNothing() throws Exception {
        loadUserData();

        // 101 is one more than the loaded 100, so the whole transaction is refused, including the
        // item added before the subtraction. The balance stays at 100 and item 10 stays at 0.
        UserDataTransaction.Builder().addItem(10, 1).subtractCurrency(1, 101)
                .submit(app, "Buy", null, "shop", "t-2");

        assertTrue(received("UserDataError").get(0).contains("TransactionOperation"));
        assertEquals(100, currency(1).getInt("currentBalance"));
        assertEquals(0, itemAmount(10));
        // An item the player does not hold cannot be taken either.
        UserDataTransaction.Builder().addCurrency(1, 5).subtractItem(10, 1)
                .submit(app, "Sell", null, "shop", "t-3");
        // Both refusals produce errors only: no PlayerDataUpdated and, even after settling, no
        // updateUserData request.
        assertEquals(2, received("UserDataError").size());
        assertEquals(100, currency(1).getInt("currentBalance"));
        assertTrue(received("PlayerDataUpdated").isEmpty());
        backend.settle();
        assertTrue(backend.requests("updateUserData").isEmpty());
    }

    @Test
    public void gachaGivesAPrizeByWeightOrNothing() throws Exception {
        loadUserData();
        // Buying one of each chest gives the first PlayerDataUpdated, which is why the gacha
        // update sits at index 1.
        UserDataTransaction.Builder().addItem(20, 1).addItem(21, 1).submit(app, "Chest", null, "shop", null);

        UserDataTransaction.Builder().openGacha(20).addCurrency(1, 5).submit(app, "Open", null, "shop", null);
        // Chest 20 can only give 3 of currency 2, so that balance ends 3 above the loaded value,
        // at 8. The chest itself is used up, and the extra currency 1 goes in the same
        // transaction.
        assertEquals(8, currency(2).getInt("currentBalance"));
        assertEquals(0, itemAmount(20));
        assertEquals(20, new JSONObject(received("PlayerDataUpdated").get(1)).getInt("gachaId"));

        // Chest 21 draws NONE, so the game gets PlayerDataEmptyGacha and the chest is still
        // consumed.
        UserDataTransaction.Builder().openGacha(21).submit(app, "Open", null, "shop", null);
        assertEquals(1, received("PlayerDataEmptyGacha").size());
        assertEquals(0, itemAmount(21));

        // Chest 20 was used up above, so opening it again is refused as a TransactionOperation
        // error.
        UserDataTransaction.Builder().openGacha(20).submit(app, "Open", null, "shop", null);
        assertTrue(received("UserDataError").get(0).contains("TransactionOperation"));
    }

    @Test
    public void aChestOfTheBackendsGameDataOpensWithOneUpdate() throws Exception {
        // Here the chest is opened only after the backend's own game data has arrived, not just
        // the data setUp fed in.
        PelradexTracking.CustomEvent("requestGameData").track(app);
        Backend.until(() -> !received("GameDataAvailable").isEmpty());
        loadUserData();
        UserDataTransaction.Builder().addItem(20, 1).submit(app, "Chest", null, "shop", null);
        backend.settle();
        // The count is taken after settling, so only the requests that opening the chest causes
        // are compared, and opening it must add exactly one updateUserData.
        int updates = backend.requests("updateUserData").size();

        UserDataTransaction.Builder().openGacha(20).submit(app, "Open", null, "shop", null);

        assertEquals(0, itemAmount(20));
        assertTrue(received("PlayerDataUpdated").stream().anyMatch(payload -> payload.contains("\"gachaId\":20")));
        backend.settle();
        assertEquals(updates + 1, backend.requests("updateUserData").size());
    }

    @Test
    public void uniqueItemsAreAddedOnceAndChangedOnlyWhileHeld() throws Exception {
        loadUserData();
        UniquePlayerItem sword = new UniquePlayerItem();
        sword.setId(10);
        sword.setUniqueId("sword-1");

        UserDataTransaction.Builder().addUniqueItem(sword).submit(app, "Craft", null, "forge", null);
        UserDataTransaction.Builder().addUniqueItem(sword).submit(app, "Craft", null, "forge", null);
        UserDataTransaction.Builder().removeUniqueItem(sword).submit(app, "Sell", null, "shop", null);
        UserDataTransaction.Builder().updateUniqueItem(sword).submit(app, "Upgrade", null, "forge", null);

        // The second add of the same uniqueId is refused and the remove succeeds. The update then
        // fails because the item is no longer held, giving 2 updates, 2 errors and no unique items
        // left.
        assertEquals(2, received("PlayerDataUpdated").size());
        assertEquals(2, received("UserDataError").size());
        assertEquals(0, new JSONObject(sdk.getInventory()).getJSONArray("uniqueItems").length());
    }

    @Test
    public void userDataErrorsAndConflictsReachTheGame() throws Exception {
        loadUserData();

        reply("userdata", "lockerror", "{}");
        reply("playerdata", "syncerror", "{}");
        reply("userdata", "mergeconflict", "{\"remoteData\":{\"wallet\":{}}}");

        // Lock and sync errors each reach the game once. A merge conflict is passed on with the
        // device's own data as localData beside the reply's remoteData.
        assertEquals(1, received("UserDataLockError").size());
        assertEquals(1, received("UserDataSyncError").size());
        JSONObject conflict = new JSONObject(received("UserDataMergeConflict").get(0));
        assertTrue(conflict.getJSONObject("localData").has("wallet"));
        assertTrue(conflict.getJSONObject("remoteData").has("wallet"));
    }
}
