/*
 * Runs the SDK start sequence and applies the parts of a server response. initializeSDK sends the
 * initialization event, then starts billing with the stored store value and reports the app
 * status. The process methods take pieces of a response and fill the feature map, the event
 * whitelist and the version status. A user id change takes two steps. processUidChange stores the
 * server object in the static uidChange and later asks the app to confirm. confirmUserIdChange
 * then applies the new id, resets data and sends a user-changed initialization event.
 */
package io.pelradex.sdk.initialization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.EventManager;
import io.pelradex.sdk.events.internal.InitializeSDKEvent;
import io.pelradex.sdk.models.feature.Feature;
import io.pelradex.sdk.utils.IAP.IAPUtil;
import io.pelradex.sdk.utils.device.DeviceUtil;
import io.pelradex.sdk.utils.device.NetworkUtil;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.userid.UserIDGenerator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitializationManager {

	/**
	 * Pending change object holding targetUid. While it is null, confirmUserIdChange does nothing.
	 */
	private static JSONObject uidChange;

	public static void confirmUserIdChange(final Context context) {
		if(uidChange != null) {
			try {
				String newUID = uidChange.getString("targetUid");
				// The old id is read before manualUUIDGeneration replaces it, so the event can
				// report both ids.
				String oldUID = PelradexSDK.getInstance(context).getPelradexUID();

				UserIDGenerator.manualUUIDGeneration(context, newUID);

				PelradexSDK.getInstance(context).resetData();

				// Create a new InitializeSDK Event to request a new UID from the API
				InitializeSDKEvent evt = new InitializeSDKEvent(context);
				evt.setUserChanged();

				// Add the old and new uid to the event
				evt.addCustomData("oldUid", oldUID);
				evt.addCustomData("newUid", newUID);

				PelradexSDK.getInstance(context).trackEvent(evt, null);

				// Notify the callback about the user id change
				PelradexSDK.getInstance(context).getInitializationDataCallbacks().userIdChangeCompleted();

				// Reset the variable
				uidChange = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void initializeSDK(final Context context) {

		// Set the features according to the current status to allow connection problems to be handled
		if(!NetworkUtil.isInternetAvailable(context)){
			PelradexSDK.getInstance(context).initFeatures();
		}

		// Request to start the SDK and assign the UID
		InitializeSDKEvent evt = new InitializeSDKEvent(context);
		evt.setInitializeSDK();

		PelradexSDK.getInstance(context).trackEvent(evt, null);

		// The store's billing, then the install or update event of this start
		IAPUtil.initIAP(context, PelradexSDK.getInstance(context).getStorageUtil().getString("store", null));
		DeviceUtil.reportAppStatus(context);
	}

	public static void processFeaturesInitialisation(final Context context, final JSONArray features) {
		for (int i = 0; i < features.length(); i++) {
			try {
				// Each entry is converted to a Feature and stored under its name. An entry that is
				// not a JSON object is printed and skipped, and the rest are still added.
				Feature feature = PelradexSDK.getInstance(context).getGson().fromJson(features.getJSONObject(i).toString(), Feature.class);
				FeaturesUtil.getFeatures().put(feature.getName(), feature);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Store the features information in the local files to be continued for the next sessions if there is no new internet connection available
		String featureInfo = PelradexSDK.getInstance(context).getGson().toJson(FeaturesUtil.getFeatures());
		PelradexSDK.getInstance(context).getStorageUtil().putString("featuresInfo", featureInfo);
	}

	public static void processGameVersionStatus(final Context context, final JSONObject update) {
		// Without an update key the callback is not called.
		if (update.has("update")) {
			try {
				String updateStatus = update.getString("update");

				// Notify the callback
				PelradexSDK.getInstance(context).getInitializationDataCallbacks().gameVersionStatus(updateStatus);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void processUidChange(final Context context, final JSONObject jsonObject) {
		// Store the uid change in temporary storage to request the UUID change later
		uidChange = jsonObject;

		// Notify the callback
		if (uidChange.has("targetUid")) {

			// The request reaches the app on the main thread after 10000 ms. uidChange is read at
			// that moment, so a newer change that arrives within the delay is the one reported.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						String newUID = uidChange.getString("targetUid");
						PelradexSDK.getInstance(context).getInitializationDataCallbacks().userIdChangeRequest(newUID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, 10000);

		}
	}

	public static void processWhitelistedEvents(final Context context, final JSONArray jsonArray) {
		Type listType = new TypeToken<ArrayList<String>>() {}.getType();
		ArrayList<String> whitelistedEventsStringArray = PelradexSDK.getInstance(context).getGson().fromJson(jsonArray.toString(), listType);
		// Names are appended to the existing whitelist rather than replacing it.
		EventManager.getInstance(context).getWhitelistedEvents().addAll(whitelistedEventsStringArray);
	}

}
