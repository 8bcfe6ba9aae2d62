/*
 * Keeps the player's public and private game state strings in the locally stored UserData and
 * exchanges them with the server through UserDataEvent objects tracked by PelradexSDK. The two
 * process methods take server responses. One stores the player's own states and reports each
 * through gameStateUpdated, and the other hands other users' states straight to the callbacks. The
 * setters write the local copy first: they bump the version, add meta, store the result, and then
 * send the state with the device versions. The getters read only the local copy. Every method
 * except the two process methods does nothing unless the userData feature is enabled.
 */
package io.pelradex.sdk.userdata.gamestate;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.internal.UserDataEvent;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.gamestate.GameState;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStateManager {

    /**
     * Provider and Users are the keys for the provider and the user list in request events;
     * Provider is also the key read from other users' responses.
     */
    public static final String Provider = "provider";
    public static final String Users = "users";

    /**
     * Minimum gap in milliseconds between two writes of the same game state; going below it only
     * produces a log message.
     */
    public static final int frequencyLimit = 1000;
    private static final String intervalTimeString = "Interval time: " + frequencyLimit + "ms";

    private Context context;

    public GameStateManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true when more than frequencyLimit ms have passed since the last write of that
     * access. With no stored state, or an access other than public or private, the last time stays
     * 0, so the check passes. Example: a last write at 10000 and now 10800 gives 800, which is not
     * above 1000, so it returns false.
     */
    private boolean isAllowedOperationByFrequency(UserData userData, String access)
    {
        long lastOperationTimeActive = 0;

        if (access.equals("public") && userData.getPublicGameState() != null) {
            lastOperationTimeActive = userData.getPublicGameState().getLastOperationTime();
        }

        if (access.equals("private") && userData.getPrivateGameState() != null) {
            lastOperationTimeActive = userData.getPrivateGameState().getLastOperationTime();
        }

        boolean frequencyLimitNotReached = System.currentTimeMillis() - lastOperationTimeActive > frequencyLimit;

        return frequencyLimitNotReached;
    }

    /**
     * Process the gamestates response from the server and stores the public and private gamestates
     * it contains in the local user data.
     *
     * @param data The data from the gamestates response.
     */
    public void processMyGameStateResponse(String data) {

        if (data != null) {

            // Entries lacking access or data, or with an access other than public or private, are
            // skipped, and each stored state fires gameStateUpdated with its access. With no local
            // user data nothing is stored. JSON errors are only printed, and no callback is made.
            try {

                UserData userData = UserDataManager.getInstance(context).getUserData();

                JSONObject rootObject = new JSONObject(data);

                if (rootObject.has("gameStates")) {

                    JSONArray gameStateArray = rootObject.getJSONArray("gameStates");

                    for (int j = 0; j < gameStateArray.length(); j++) {

                        String access = null, stateData = null;

                        if (gameStateArray.getJSONObject(j).has("access")) {
                            access = gameStateArray.getJSONObject(j).getString("access");
                        }

                        if (gameStateArray.getJSONObject(j).has("data")) {
                            stateData = gameStateArray.getJSONObject(j).getString("data");
                        }

                        if (access != null && stateData != null) {

                            if (userData != null) {

                                final GameState gameState = new GameState(access);
                                gameState.setData(stateData);

                                if (gameState.getAccess().equals("public")) {
                                    userData.setPublicGameState(gameState);
                                    PelradexSDK.getInstance(context).getUserDataCallbacks().gameStateUpdated(access);
                                } else if (gameState.getAccess().equals("private")) {
                                    userData.setPrivateGameState(gameState);
                                    PelradexSDK.getInstance(context).getUserDataCallbacks().gameStateUpdated(access);
                                }
                            }
                        }

                    }

                }

                // The user data is written back once after the whole array, whether or not an
                // entry changed it.
                UserDataManager.getInstance(context).updateUserData(userData);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Process the server response with the gamestates of other users and passes them to the user data callbacks.
     *
     * @param data The data from the gamestates response.
     */
    public void processOtherUsersGameStateResponse(String data) {

        if (data != null) {
            try {
                JSONObject parent = new JSONObject(data);

                String userProvider = null;
                JSONObject gameStatesObject = null;

                if (parent.has(GameStateManager.Provider)) {
                    userProvider = parent.getString(GameStateManager.Provider);
                }
                if (parent.has("gameStates")) {
                    gameStatesObject = parent.getJSONObject("gameStates");
                }

                // A response without the provider or the "gameStates" object, or one that cannot be
                // read, is reported as an error, as is null data.
                if (userProvider != null && gameStatesObject != null) {
                    // The gameStates object is passed on as received, without reading its entries.
                    PelradexSDK.getInstance(context).getUserDataCallbacks().otherUsersGameStateLoaded(userProvider, gameStatesObject);
                } else {
                    PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GameStateOtherUsersServerError);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GameStateOtherUsersServerError);
            }
        } else {
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GameStateOtherUsersServerError);
        }

    }

    /**
     * Retrieve the locally stored private gamestate
     *
     * @return The private gamestate data, or null if there is none
     */
    public String getPrivateGameState() {
        // Unlike getPublicGameState, this getter first stores an empty user data, with a new
        // wallet and inventory, when none exists, and then reads the state back from the manager.
        if (FeaturesUtil.isFeatureEnabled("userData")) {
            if (UserDataManager.getInstance(context).getUserData() == null) {
                UserData userData = new UserData();
                userData.setWallet(new Wallet());
                userData.setInventory(new Inventory());
                UserDataManager.getInstance(context).updateUserData(userData);
            }

            if (UserDataManager.getInstance(context).getUserData().getPrivateGameState() != null) {
                return UserDataManager.getInstance(context).getUserData().getPrivateGameState().getData();
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Retrieve the locally stored public gamestate
     *
     * @return The public gamestate data, or null if there is none
     */
    public String getPublicGameState() {
        if (FeaturesUtil.isFeatureEnabled("userData")) {
            if (UserDataManager.getInstance(context).getUserData() != null) {
                if (UserDataManager.getInstance(context).getUserData().getPublicGameState() != null) {
                    return UserDataManager.getInstance(context).getUserData().getPublicGameState().getData();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Update private gamestates on the server
     * @param json Json of the gamestates
     * @param eventActionListener {@link EventActionListener} A callback that is triggered after sending the userData. Can be null
     */
    public void setPrivateGameState(String json, EventActionListener eventActionListener) {

        if (FeaturesUtil.isFeatureEnabled("userData")) {
            UserData userData = UserDataManager.getInstance(context).getUserData();

            // Private state needs no user id or provider, so missing user data is simply created
            // empty and stored.
            if (userData == null) {
                userData = new UserData();
                userData.setWallet(new Wallet());
                userData.setInventory(new Inventory());
                UserDataManager.getInstance(context).updateUserData(userData);
            }

            // A too-frequent write only logs an error; the state is still stored and sent.
            if(!isAllowedOperationByFrequency(userData, "private")) {
                LoggingUtil.e("Operation triggered too frequently. Please reduce the amount of calls done for this operation: setPrivateGameState. " + intervalTimeString);
            }

            final GameState gameState = new GameState("private");
            gameState.setData(json);
            // This time stamp is what the next frequency check for private state compares against.
            gameState.setLastOperationTime(System.currentTimeMillis());
            userData.setPrivateGameState(gameState);

            // The order matters here. The version is bumped first and the meta is added to the
            // versioned data. Only that result is stored, and its versions are the ones sent as
            // deviceVersions.
            final UserData versionedUserData = UserDataManager.getInstance(context).updateUserDataVersion(userData);

            UserData userDataWithMeta = UserDataManager.getInstance(context).updateUserDataMeta(versionedUserData);

            UserDataManager.getInstance(context).updateUserData(userDataWithMeta);

            try {
                final UserDataEvent event = new UserDataEvent(context);
                event.setUpdateGameState();
                final JSONArray array = new JSONArray();
                JSONObject updateGameState = new JSONObject();
                // The event carries the json string as given, in a one-entry gameStates array
                // tagged private.
                updateGameState.put("data", json);
                updateGameState.put("access", "private");
                array.put(updateGameState);
                event.addCustomData("gameStates", array);
                event.addCustomData("deviceVersions", UserDataManager.getInstance(context).createUserDataVersionsJson(userDataWithMeta.getUserDataVersions()));
                PelradexSDK.getInstance(context).trackEvent(event, eventActionListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Request the public gamestates of other users from the server
     * @param provider User data provider
     * @param usersJson Json array of the users
     */
    public void requestOtherUsersGameState(String provider, String usersJson) {
        if (FeaturesUtil.isFeatureEnabled("userData")) {
            // Only the provider string and the parsed users array are sent; nothing is stored
            // locally.
            final UserDataEvent event = new UserDataEvent(context);
            event.setRequestOtherUsersGameState();
            event.addCustomData(Provider, provider);
            JSONArray usersArray = null;
            try {
                // If usersJson cannot be parsed, the game gets an error and nothing is sent.
                usersArray = new JSONArray(usersJson);
            } catch (JSONException e) {
                e.printStackTrace();
                PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GameStateOtherUsersServerError);
                return;
            }
            event.addCustomData(Users, usersArray);
            PelradexSDK.getInstance(context).trackEvent(event, null);
        }
    }

    /**
     * Update public gamestates on the server
     * @param json Json of the gamestates
     * @param eventActionListener {@link EventActionListener} A callback that is triggered after sending the userData. Can be null
     */
    public void setPublicGameState(String json, EventActionListener eventActionListener) {
        if (FeaturesUtil.isFeatureEnabled("userData")) {
            UserData userData = UserDataManager.getInstance(context).getUserData();

            // Public state needs existing user data with a non-empty user id and provider.
            // Otherwise the game gets PublicGameStateOperation, and nothing is stored or sent.
            if (userData == null || userData.getUserID() == null || userData.getUserID().length() <= 0 || userData.getProvider() == null || userData.getProvider().length() <= 0) {
                PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.PublicGameStateOperation);
                return;
            }

            // As with private state, a too-frequent write only logs, and the write still goes
            // ahead.
            if(!isAllowedOperationByFrequency(userData, "public")) {
                LoggingUtil.e("Operation triggered too frequently. Please reduce the amount of calls done for this operation: setPublicGameState. " + intervalTimeString);
            }

            final GameState gameState = new GameState("public");
            gameState.setData(json);
            gameState.setLastOperationTime(System.currentTimeMillis());
            userData.setPublicGameState(gameState);

            final UserData versionedUserData = UserDataManager.getInstance(context).updateUserDataVersion(userData);

            UserData userDataWithMeta = UserDataManager.getInstance(context).updateUserDataMeta(versionedUserData);

            UserDataManager.getInstance(context).updateUserData(userDataWithMeta);

            try {
                final UserDataEvent event = new UserDataEvent(context);
                event.setUpdateGameState();
                final JSONArray array = new JSONArray();
                JSONObject updateGameState = new JSONObject();
                updateGameState.put("data", json);
                updateGameState.put("access", "public");
                array.put(updateGameState);
                event.addCustomData("gameStates", array);
                event.addCustomData("deviceVersions", UserDataManager.getInstance(context).createUserDataVersionsJson(userDataWithMeta.getUserDataVersions()));
                PelradexSDK.getInstance(context).trackEvent(event, eventActionListener);
            } catch (JSONException e) {
                // Unlike the private setter, a JSON failure here also reports
                // PublicGameStateOperation, although the local state has already been stored.
                e.printStackTrace();
                PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.PublicGameStateOperation);
            }
        }
    }

}
