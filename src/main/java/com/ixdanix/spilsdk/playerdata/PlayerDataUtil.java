package com.ixdanix.spilsdk.playerdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.gamedata.SpilGameDataUtil;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.playerdata.UpdatedData;
import com.ixdanix.spilsdk.models.playerdata.UserProfile;
import com.ixdanix.spilsdk.models.playerdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.playerdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.playerdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.playerdata.wallet.Wallet;
import com.ixdanix.spilsdk.playerdata.functions.PlayerDataInitialisation;
import com.ixdanix.spilsdk.playerdata.functions.PlayerDataOperations;
import com.ixdanix.spilsdk.playerdata.functions.PlayerDataProcessing;
import com.ixdanix.spilsdk.playerdata.functions.PlayerDataSending;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class exposes multiple public methods for working with the
 * players data.
 * This includes modifying the player wallet and inventory
 */
public class PlayerDataUtil {

	public static final String ADD = "add";
	public static final String SUBTRACT = "subtract";
	public SharedPreferences prefs;
	public boolean loadFailedFired;
	public long timeoutCheck;
	/**
	 * This flag is read and reset to false by processPlayerDataInit and processPlayerDataUpdate
	 * after the update callback fires.
	 */
	public boolean updated = false;
	/**
	 * This flag is read and reset to false by processPlayerDataInit after the initial value event
	 * is sent.
	 */
	public boolean initialValue = false;
	public String lastTransactionId;
	public String lastReason;
	public String lastReasonDetails;
	public String lastLocation;
	/**
	 * The userprofile
	 */
	private UserProfile userProfile;
	/**
	 * The GSON instance provided by {@link SpilSdk}
	 */
	private Gson gson;

	private Context context;

	/**
	 * This constructor is private to ensure only 1 instance of the {@link PlayerDataUtil} can exist
	 *
	 * @param context The application's context.
	 */
	private PlayerDataUtil(Context context) {
		this.context = context;
		gson = SpilSdk.getInstance(context).getGson();
		prefs = SpilSdk.getInstance(context).getSharedPreferences();
		// This must stay after gson and prefs are assigned, because getUserProfile reads both of
		// them to load the profile.
		userProfile = getUserProfile();
	}

	/**
	 * Returns a new or existing instance of the {@link PlayerDataUtil} if it exists.
	 *
	 * @param context The application's context.
	 * @return The instance of the {@link PlayerDataUtil}
	 */
	public static PlayerDataUtil getInstance(Context context) {
		// The first context passed here is kept for the life of the instance. Later calls reuse it
		// and ignore their own context.
		if (mInstance == null) {
			mInstance = new PlayerDataUtil(context);
		}
		return mInstance;
	}

	private static PlayerDataUtil mInstance = null;

	/**
	 * Returns the current Inventory in JSON format.
	 *
	 * @return String json representation of the user's inventory, or null if there is no user profile.
	 */
	public String getInventory() {
		UserProfile userProfile = getUserProfile();
		String json = null;
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.InventoryNotFound);
		} else {

			// The JSON comes from the BuildForJSON result, not from the stored inventory object
			// itself.
			Inventory inventory = userProfile.getInventory().BuildForJSON();
			json = gson.toJson(inventory);
		}
		return json;
	}

	/**
	 * Returns the current wallet in JSON format.
	 *
	 * @return String json representation of the user's wallet, or null if there is no user profile.
	 */
	public String getWallet() {
		UserProfile userProfile = getUserProfile();
		String json;
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.WalletNotFound);
			json = null;
		} else {

			Wallet wallet = userProfile.getWallet().BuildForJSON();
			json = gson.toJson(wallet);
		}
		return json;
	}

	/**
	 * Gets the currency based on its id from the user's saved wallet
	 *
	 * @param currencyId The requested identifier
	 * @return The {@link PlayerCurrency} or <var>null</var> if not found
	 */
	public PlayerCurrency getPlayerCurrency(int currencyId) {
		UserProfile userProfile = getUserProfile();
		PlayerCurrency playerCurrency = null;
		if (userProfile != null) {
			// The currency map is keyed by currency id. An unknown id gives null, which is
			// returned as is.
			playerCurrency = userProfile.getWallet().getCurrenciesMap().get(currencyId);
		}

		return playerCurrency;
	}

	/**
	 * Returns the cached user's data, or loads it from shared preferences or, when nothing is
	 * stored there yet, from the assets (saving it to shared preferences).
	 *
	 * @return The {@link UserProfile} object containing all the data for this profile.
	 */
	public UserProfile getUserProfile() {
		UserProfile tempUserProfile;
		// Once cached, the profile is never read from shared preferences again. updateUserProfile
		// keeps the cache and the stored copy in step.
		if (userProfile != null) {
			tempUserProfile = userProfile;
		} else {
			// The profile is kept as JSON under the "spilUserProfile" key, the same key that
			// updateUserProfile writes.
			String json = prefs.getString("spilUserProfile", null);
			if (json != null) {
				tempUserProfile = PlayerDataInitialisation.initUserProfileFromPrefs(context, gson, json);
				userProfile = tempUserProfile;
			} else {
				// The asset profile is written to shared preferences right away, so the next start
				// loads it from there instead of the assets.
				tempUserProfile = PlayerDataInitialisation.initUserProfileFromAssets(context, gson);
				prefs.edit().putString("spilUserProfile", gson.toJson(tempUserProfile)).apply();
				userProfile = tempUserProfile;
			}
		}
		return tempUserProfile;
	}

	/*
	 * Applies the initial wallet and inventory data to the user profile, saves it,
	 * sends the initial value event and the update callback when flagged, and
	 * reports the player data as available.
	 */
	public void processPlayerDataInit(Wallet wallet, Inventory inventory) {
		UpdatedData updatedData = new UpdatedData();
		UserProfile userProfile = getUserProfile();
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.LoadFailed);
		} else {
			if (wallet != null) {
				userProfile = PlayerDataProcessing.walletInit(context, userProfile, wallet);
				ArrayList<PlayerCurrency> currencies = new ArrayList<>();
				// The callback payload holds the currencies as received, not the merged wallet
				// values.
				for (PlayerCurrency playerCurrency : wallet.getCurrenciesMap().values()) {
					currencies.add(playerCurrency);
				}
				updatedData.setCurrencies(currencies);
			}
			if (inventory != null) {
				userProfile = PlayerDataProcessing.inventoryInit(context, userProfile, inventory);
				ArrayList<PlayerItem> items = new ArrayList<>();
				for (PlayerItem playerItem : inventory.getItemsMap().values()) {
					items.add(playerItem);
				}
				updatedData.setItems(items);
			}

			// The profile is saved before any callback fires, so listeners that call
			// getUserProfile or getWallet see the new data.
			updateUserProfile(userProfile);
			// The initial value event is sent at most once per flag set. Clearing the flag stops a
			// later init from sending it again.
			if (initialValue) {
				PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, null, "Initial Value", null, "sdk", null);
				initialValue = false;
			}
			// The updated flag is read and cleared here. When it is not set, no playerDataUpdated
			// callback fires, but playerDataAvailable still does.
			if (updated) {
				SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated("Server Update", gson.toJson(updatedData));
				updated = false;
			}
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataAvailable();
		}
	}

	/*
	 * Adds the received wallet and inventory delta to the user profile, saves it,
	 * sends the update callback when flagged, and reports the player data as available.
	 */
	public void processPlayerDataUpdate(Wallet wallet, Inventory inventory) {
		UpdatedData updatedData = new UpdatedData();
		UserProfile userProfile = getUserProfile();
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.LoadFailed);
		} else {
			if (wallet != null) {
				// The wallet received here is a delta applied on top of the stored values, while
				// processPlayerDataInit uses walletInit instead.
				userProfile = PlayerDataProcessing.walletUpdate(context, userProfile, wallet);
				ArrayList<PlayerCurrency> currencies = new ArrayList<>();
				for (PlayerCurrency playerCurrency : wallet.getCurrenciesMap().values()) {
					currencies.add(playerCurrency);
				}
				updatedData.setCurrencies(currencies);
			}
			if (inventory != null) {
				userProfile = PlayerDataProcessing.inventoryUpdate(context, userProfile, inventory);
				ArrayList<PlayerItem> items = new ArrayList<>();
				for (PlayerItem playerItem : inventory.getItemsMap().values()) {
					items.add(playerItem);
				}
				updatedData.setItems(items);
			}
			updateUserProfile(userProfile);
			if (updated) {
				SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated("Server Update", gson.toJson(updatedData));
				updated = false;
			}

			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataAvailable();
		}
	}

	/**
	 * Sends an update player data event for the current user profile.
	 */
	public void pullPlayerDataChanges() {
		UserProfile userProfile = getUserProfile();
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.LoadFailed);
		} else {
			PlayerDataSending.sendUpdatePlayerDataEvent(context, userProfile);
		}
	}

	/**
	 * Sends a requestPlayerData event with the current wallet and inventory offsets.
	 * When there is no internet connection the initial values are applied and an
	 * update player data event is sent.
	 */
	public void requestPlayerData() {
		SpilSdk spilSdk = SpilSdk.getInstance(context);
		Event requestPlayerDataEvent = new Event();
		requestPlayerDataEvent.setName("requestPlayerData");
		UserProfile userProfile = null;
		// Any exception while building the offsets is swallowed. The event is then still tracked,
		// just without wallet or inventory offsets.
		try {
			userProfile = getUserProfile();
			if (userProfile != null) {
				JSONObject walletObject = new JSONObject();
				walletObject.put("offset", userProfile.getWallet().getOffset());
				requestPlayerDataEvent.addCustomData("wallet", walletObject);

				JSONObject inventoryObject = new JSONObject();
				inventoryObject.put("offset", userProfile.getInventory().getOffset());
				requestPlayerDataEvent.addCustomData("inventory", inventoryObject);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request is tracked before the connectivity check, so it is issued whether or not the
		// device is offline.
		spilSdk.trackEvent(requestPlayerDataEvent, null);
		if (!spilSdk.isInternetAvailable()) {

			// The wallet initial values are applied before the inventory ones. Each is applied
			// only once per install, guarded by its own preference flag.
			userProfile = setInventoryInitialValues(setWalletInitialValues(userProfile));

			if (userProfile != null) {
				PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, null, "Initial Value", null, "sdk", null);
			}
		}
	}

	/**
	 * Sets the inventory back to the defaults as defined in your configuration
	 */
	public void resetInventory() {
		UserProfile userProfile = getUserProfile();
		SpilGameData gameData = SpilGameDataUtil.getInstance(context).getGameData();
		// A missing profile is checked before missing game data. Game data errors go to the game
		// data callbacks, not the player data ones.
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.InventoryNotFound);
		} else if (gameData == null) {
			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
		} else {
			userProfile = PlayerDataOperations.resetInventory(userProfile, gameData);
			// The callback fires with a null payload, before the update event carrying the reason
			// "Reset" is sent.
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated("Reset", null);
			PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, "Reset");
		}
	}

	/**
	 * Let's the SDK completely reset the current playerdata to be set back to the defaults as defined
	 * in your configuration.
	 */
	public void resetPlayerData() {
		UserProfile userProfile = getUserProfile();
		SpilGameData gameData = SpilGameDataUtil.getInstance(context).getGameData();
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.WalletNotFound);
		} else if (gameData == null) {
			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
		} else {
			userProfile = PlayerDataOperations.resetUserProfile(userProfile, gameData);
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated("Reset", null);
			PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, "Reset");
		}
	}

	/**
	 * Sets the wallet back to the defaults as defined in your configuration
	 * This includes the currencies and their values.
	 */
	public void resetWallet() {
		UserProfile userProfile = getUserProfile();
		SpilGameData gameData = SpilGameDataUtil.getInstance(context).getGameData();
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.WalletNotFound);
		} else if (gameData == null) {
			SpilSdk.getInstance(context).getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
		} else {
			userProfile = PlayerDataOperations.resetWallet(userProfile, gameData);
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataUpdated("Reset", null);
			PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, "Reset");
		}
	}

	/**
	 * Only when inventoryInit is false the initial value items are added to the inventory.
	 * Sets the intial values as defined in your configuration in the userprofile object.
	 */
	public UserProfile setInventoryInitialValues(UserProfile userProfile) {
		// The flag is set only after the initial items are applied. From then on this method
		// returns the profile unchanged.
		boolean inventoryInit = prefs.getBoolean("inventoryInit", false);

		if (!inventoryInit) {
			userProfile = PlayerDataInitialisation.inventoryInitialValues(userProfile, context);
			prefs.edit().putBoolean("inventoryInit", true).apply();
		}

		return userProfile;
	}

	/**
	 * Only when walletInit is false the initial value currencies are added to the wallet.
	 * Sets the intial values as defined in your configuration in the userprofile object.
	 */
	public UserProfile setWalletInitialValues(UserProfile userProfile) {
		// The flag is set only after the initial currencies are applied. From then on this method
		// returns the profile unchanged.
		boolean walletInit = prefs.getBoolean("walletInit", false);
		if (!walletInit) {
			userProfile = PlayerDataInitialisation.walletInitialValues(userProfile, context);
			prefs.edit().putBoolean("walletInit", true).apply();
		}
		return userProfile;
	}

	/**
	 * Updates the {@link Inventory} with a {@link Bundle} and all the {@link Item}
	 *
	 * @param bundleId       The identifier of the {@link Bundle} to update with
	 * @param reason         The non-empty reason to update with
	 * @param reasonDetails  The details of the reason to update with
	 * @param location       The location where the update took place
	 * @param transactionId  The identifier of the transaction for this update
	 */
	public void updateInventoryWithBundle(int bundleId,
										  String reason,
										  String reasonDetails,
										  String location,
										  String transactionId) {
		LoggingUtil.d("Buying bundle: id: " + bundleId + " reason: " + reason);
		UserProfile userProfile = getUserProfile();
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.LoadFailed);
		} else {
			// A non-empty stored last reason marks a pending update event. It is sent with the old
			// reason, details, location and transaction id before this bundle is applied, and then
			// cleared. The empty string means nothing is pending.
			if (!PlayerDataOperations.getLastReason(context).equals("")) {
				String oldReason = PlayerDataOperations.getLastReason(context);
				String oldReasonDetails = PlayerDataOperations.getLastReasonDetails(context);
				String oldLocation = PlayerDataOperations.getLastLocation(context);
				String oldTransactionId = PlayerDataOperations.getLastTransactionId(context);
				PlayerDataSending.sendUpdatePlayerDataEvent(context, gson, userProfile, null, oldReason, oldReasonDetails, oldLocation, oldTransactionId);
				PlayerDataOperations.saveLastReason(context, "");
				PlayerDataOperations.saveLastReasonDetails(context, null);
				PlayerDataOperations.saveLastLocation(context, null);
				PlayerDataOperations.saveLastTransactionId(context, null);
			}
			// The bundle is looked up before the id is checked. An id of zero or less, an unknown
			// bundle or a null reason all report BundleOperation.
			Bundle bundle = SpilGameDataUtil.getInstance(context).getBundle(bundleId);
			// Only a null reason is rejected here; an empty reason passes this check.
			if (bundle != null && bundleId > 0 && reason != null) {
				PlayerDataOperations.updateInventoryWithBundle(context, userProfile, bundle, gson, reason, reasonDetails, location, transactionId);
			} else {
				SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.BundleOperation);
			}
		}
	}

	/**
	 * Updates the {@link Inventory} with a {@link Item}
	 *
	 * @param itemId         The identifier of the {@link Item} to update with
	 * @param delta          The change for the {@link Item} to update. May be positive or negative
	 * @param location       The location where the update took place
	 * @param reason         The non-empty reason to update with
	 * @param reasonDetails  The details of the reason to update with
	 * @param transactionId  The identifier of the transaction for this update
	 * @param extraData      Additional data passed along with the update
	 */
	public void updateInventoryWithItem(int itemId,
										int delta,
										String location,
										String reason,
										String reasonDetails,
										String transactionId,
										String extraData) {
		LoggingUtil.d("Update inventory: id: " + itemId + " amount: " + delta + " reason: " + reason);
		UserProfile userProfile = getUserProfile();
		if (userProfile == null) {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.LoadFailed);
		} else {
			Item item = SpilGameDataUtil.getInstance(context).getItem(itemId);
			// The location and reason must be non-null. The reasonDetails, transactionId and
			// extraData values may be null and are passed on as given.
			if (item != null && itemId > 0 && location != null && reason != null) {
				PlayerDataOperations.updateInventoryWithItem(context, userProfile, item, gson, delta, location, reason, reasonDetails, transactionId, extraData);
			} else {
				SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.ItemOperation);
			}
		}
	}

	/**
	 * Updates the user profile locally if the object isn't null
	 *
	 * @param userProfile the object to be saved locally.
	 */
	public void updateUserProfile(UserProfile userProfile) {
		// A null profile is ignored, so neither the stored copy nor the cache change. Otherwise
		// the stored copy is written first, then the cache.
		if (userProfile != null) {
			prefs.edit().putString("spilUserProfile", gson.toJson(userProfile)).apply();
			this.userProfile = userProfile;
		}
	}

	/**
	 * Updates the {@link PlayerCurrency} with a value
	 *
	 * @param currencyId    The identifier of the {@link PlayerCurrency} to update with
	 * @param delta         The change for the {@link PlayerCurrency} to update. May be positive or negative
	 * @param reason        The non-empty reason to update with
	 * @param reasonDetails The details of the reason to update with
	 * @param location      The location where the update took place
	 * @param transactionID The identifier of the transaction for this update
	 */
	public void updateWallet(int currencyId, int delta, String reason, String reasonDetails, String location, String transactionID) {
		LoggingUtil.d("Update wallet: id: " + currencyId + " delta: " + delta + " reason: " + reason);
		// The id and reason are validated before the profile is loaded. For example, currencyId 0
		// reports CurrencyOperation even when no profile exists.
		if (currencyId > 0 && reason != null) {
			UserProfile userProfile = getUserProfile();
			if (userProfile == null) {
				SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.WalletNotFound);
			} else {
				// This reads from the same cached profile, so a null result means the wallet has
				// no currency with this id.
				PlayerCurrency playerCurrency = getPlayerCurrency(currencyId);
				if (playerCurrency == null) {
					SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.CurrencyNotFound);
				} else {
					PlayerDataOperations.updateWallet(context, userProfile, playerCurrency, gson, delta, reason, reasonDetails, location, transactionID);
				}
			}
		} else {
			SpilSdk.getInstance(context).getPlayerDataCallbacks().playerDataError(ErrorCodes.CurrencyOperation);
		}
	}

}
