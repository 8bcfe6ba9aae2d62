/*
 * Turns an incoming deep link URL into SDK events and callbacks. Every new URL is first tracked as
 * a click. A link with a type parameter can then add an attribution event; a link without one is
 * parsed for a reward token, a reward list and a splash screen before the deep link callback
 * fires. requestFirebaseDynamicLinkApi fetches a link from Firebase Dynamic Links and passes it to
 * processDeepLink. The static processedDeepLinkUrl is shared between calls so the same link is not
 * handled twice in a row.
 */
package io.pelradex.sdk.google.dynamiclinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class DeepLinkManager {

	public static final String DeepLink = "deeplink";		// The String for the deep link (used for the reward and analytics)
	/**
	 * Last URL handled. It is null before the first call, so the first link always passes the
	 * check in processDeepLink. Only an immediate repeat is skipped: the sequence A, B, A
	 * processes A twice.
	 */
	public static String processedDeepLinkUrl;

	/**
	 * Processes the incoming deep link for the 3 types of links possible:
	 * <p>
	 *     - Simple tracking link: Nothing more but the click stat for analytics
	 *     - Attribution tracking link: Simple tracking link with the possibility of adding custom params for the attribution
	 *     - Reward link: If attached to reward for promotions
	 * </p>
	 * @param context The current context
	 * @param deeplinkUrl The DeepLink string to process
	 */
	public static void processDeepLink(final Context context, final String deeplinkUrl) {
		if (processedDeepLinkUrl == null || !processedDeepLinkUrl.equals(deeplinkUrl)) {
			processedDeepLinkUrl = deeplinkUrl;

			// Track a deeplinkClicked event with the URL used.
			Event evt = new Event(context);
			evt.setName("deepLinkClicked");
			evt.addCustomData("deepLink", deeplinkUrl);
			PelradexSDK.getInstance(context).trackEvent(evt, null);

			// Parse the url
			Uri data = Uri.parse(deeplinkUrl);

			// Any non-null type skips the reward, splash screen and callback branch entirely. Only
			// the value attribution produces an extra event; any other type gets just the click
			// event.
			String type = data.getQueryParameter("type");
			if (type != null) {

				if (type.equals("attribution")) {

					Event attributionEvent = new Event(context);
					attributionEvent.setName("attribution");

					// Get all query params and store them in the custom data
					Set<String> paramNames = data.getQueryParameterNames();
					// Every query parameter is copied, including type itself, so
					// ?type=attribution&src=mail gives custom data type=attribution and src=mail.
					for (String paramName : paramNames) {
						attributionEvent.addCustomData(paramName, data.getQueryParameter(paramName));
					}

					PelradexSDK.getInstance(context).trackEvent(attributionEvent, null);

				}

			} else {

				// Get the parameters from the deeplinks URL
				final String token = data.getQueryParameter("token");
				String tmpReward = data.getQueryParameter("reward");
				String result;

				if(token != null) {

					// Starts empty so the reward callback still receives a non-null array when
					// reward is absent or cannot be parsed.
					JSONArray rewardJSONArray = new JSONArray();

					if (tmpReward != null) {
						try {
							// If decoding fails, the raw value is kept and parsing still goes
							// ahead.
							tmpReward = URLDecoder.decode(tmpReward, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// Transform the reward string to a JSONObject
						try {

							// Create the rewardJSONArray from the reward array JSONString
							rewardJSONArray = new JSONArray(tmpReward);

							// Copy the id values to the externalId
							for (int i = 0; i < rewardJSONArray.length(); i++) {

								// Only a String id is renamed, so {"id":"gems"} becomes
								// {"externalId":"gems"}. A numeric id stays under id unchanged.
								if(rewardJSONArray.getJSONObject(i).has("id")) {
									if(rewardJSONArray.getJSONObject(i).get("id") instanceof String) {
										rewardJSONArray.getJSONObject(i).put("externalId", rewardJSONArray.getJSONObject(i).get("id"));
										rewardJSONArray.getJSONObject(i).remove("id");
									}
								} else {
									LoggingUtil.d("Deep Link Reward Id not found. Make sure the deep link is in the correct format.");
								}
							}

						} catch (JSONException e) {
							// If the string is not a JSON array, the empty array from above is
							// kept. If an element is not an object, the array parsed so far is
							// passed on, with earlier entries already converted.
							LoggingUtil.e("Deep Link Reward parameter could not be retrieved! Not a valid JSON format!");
						}
					}

					// Called whenever a token is present, even with an empty reward array.
					PelradexSDK.getInstance(context).getRewardCallbacks().rewardTokenReceived(token, rewardJSONArray, DeepLink);

					result = "Values for link: token = " + token + ", reward = " + tmpReward;

				} else {
					result = "No reward attached to link";
				}

				LoggingUtil.d(result);

				// Get the parameters from the deeplinks URL
				String splashScreen = data.getQueryParameter("splashscreen");
				if(splashScreen != null) {
					LoggingUtil.d("Requesting splash screen from deeplink: " + splashScreen);
					PelradexSDK.getInstance(context).requestSplashScreen(splashScreen);
				}

				// Notify the callback of the deep link received
				PelradexSDK.getInstance(context).getDeepLinkCallbacks().deepLinkReceived(processedDeepLinkUrl);

			}
		}
	}


	/**
	 * Requests the Firebase Dynamic Links API to get the Deep Link linking to the app
	 * @param context Context
	 */
	public static void requestFirebaseDynamicLinkApi(final Context context) {

		try {
			// The cast throws ClassCastException for a non-Activity context, which the catch below
			// handles. Passing the Activity to the listeners ties them to its lifecycle.
			Activity act = (Activity) context;
			FirebaseDynamicLinks.getInstance()
					.getDynamicLink(act.getIntent())
					.addOnSuccessListener(act, new OnSuccessListener<PendingDynamicLinkData>() {
						@Override
						public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
							// Null data means the app was opened without a dynamic link; this is a
							// success, not a failure.
							if(pendingDynamicLinkData != null) {
								String deeplink = pendingDynamicLinkData.getLink().toString();
								LoggingUtil.d("Deep Link found from Firebase: " + deeplink);
								DeepLinkManager.processDeepLink(context, deeplink);
							} else {
								LoggingUtil.d("No deep link found for Firebase!");
							}
						}
					})
					.addOnFailureListener(act, new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							LoggingUtil.d("No deep link found for Firebase!");
						}
					});
		} catch (NullPointerException | IllegalStateException | ClassCastException e) {
			LoggingUtil.w("Error processing the Deeplink request! Context not of type Activity");
		}

	}

}
