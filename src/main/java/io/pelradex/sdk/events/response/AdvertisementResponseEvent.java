/*
 * Parses an advertisement response into per-network settings, then starts networks or requests an
 * ad. For "init", the constructor reads the "providers" object. It builds an AdMobObject with ad
 * unit ids, targeting and mediation networks, a HeaderLiftObject when "DFP" or "HeaderLift" is
 * present, and a ChartBoostObject from either spelling. For "show", it builds only the object for
 * the named provider, with its adType and conditionId. processData starts every configured network
 * on init, or issues one ad request on show. Name, type and action are copied last, so an
 * exception during parsing leaves them unset.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.ads.admob.AdMobMediationNetworks;
import io.pelradex.sdk.models.ads.admob.AdMobObject;
import io.pelradex.sdk.models.ads.chartboost.ChartBoostObject;
import io.pelradex.sdk.models.ads.headerlift.HeaderLiftObject;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * <h1>Advertisement Response Event</h1>
 * Class to handle AdvertisementEvent response
 * 
 * @see ResponseEvent
 */

public class AdvertisementResponseEvent extends ResponseEvent {

	/** AdMob Data object */
	private AdMobObject adMobObject = null;
	
	/** HeaderLift Data object */
	private HeaderLiftObject headerLiftObject = null;
	
	/** ChartBoost object */
	private ChartBoostObject chartBoostObject = null;

	/**
	 * Constructor method for AdvertisementResponseEvent which handles AdvertisementEvent data
	 * 
	 * @param responseEvent		ResponseEvent containing the Response of the advertisement request
	 */
	AdvertisementResponseEvent(ResponseEvent responseEvent) {
		LoggingUtil.v("Called AdvertisementResponseEvent.constructor" +
				"(ResponseEvent responseEvent)");
		try {
			// If the data we want to use is not what we expect, we don't add it
			if (responseEvent.getAction().toLowerCase().trim().equals("init")) {
				// getJSONObject throws when "providers" is absent, which skips all parsing and the
				// header copy at the end.
				JSONObject responseObject = responseEvent.responseData.getJSONObject("providers");
				if (responseObject.has("AdMob")) {
					// appId is required; a missing one throws and no AdMob object is built.
					String appId = responseObject.getJSONObject("AdMob").getString("appId");
					// Each ad unit id stays null unless its section exists; processData starts
					// only the formats whose id is non-null.
					String bannerAdUnitId = null;
					String interstitialAdUnitId = null;
					String rewardVideoAdUnitId = null;
					
					if (responseObject.getJSONObject("AdMob").has("banner")) {
						bannerAdUnitId = responseObject.getJSONObject("AdMob").getJSONObject("banner").getString("adUnitId");
					}
					
					if (responseObject.getJSONObject("AdMob").has("interstitial")) {
						interstitialAdUnitId = responseObject.getJSONObject("AdMob").getJSONObject("interstitial").getString("adUnitId");
					}
					
					if (responseObject.getJSONObject("AdMob").has("rewardVideo")) {
						rewardVideoAdUnitId = responseObject.getJSONObject("AdMob").getJSONObject("rewardVideo").getString("adUnitId");
					}
					
					// Each custom targeting map stays null unless its section has a "targeting"
					// object.
					Map<String, String> interstitialCustomTargeting = null;
					if(responseObject.getJSONObject("AdMob").has("interstitial")) {
						if(responseObject.getJSONObject("AdMob").getJSONObject("interstitial").has("targeting")) {
							interstitialCustomTargeting = new HashMap<String, String>();
							JSONObject targeting = responseObject
									.getJSONObject("AdMob")
									.getJSONObject("interstitial")
									.getJSONObject("targeting");
							// Every key in the targeting object becomes one map entry, read with
							// getString.
							Iterator<String> keys = targeting.keys();

							while (keys.hasNext()) {
								String key = keys.next();
								interstitialCustomTargeting.put(key, targeting.getString(key));
							}
						}
					}
					
					Map<String, String> rewardVideoCustomTargeting = null;
					if(responseObject.getJSONObject("AdMob").has("rewardVideo")) {
						if(responseObject.getJSONObject("AdMob").getJSONObject("rewardVideo").has("targeting")) {
							rewardVideoCustomTargeting = new HashMap<String, String>();
							JSONObject targeting = responseObject
									.getJSONObject("AdMob")
									.getJSONObject("rewardVideo")
									.getJSONObject("targeting");
							Iterator<String> keys = targeting.keys();
							
							while (keys.hasNext()) {
								String key = keys.next();
								rewardVideoCustomTargeting.put(key, targeting.getString(key));
							}
						}
					}
					
					// Mediation networks are mapped by Gson from the section's JSON text and stay
					// null when the key is absent.
					AdMobMediationNetworks admobNetworks = null;
					if(responseObject.getJSONObject("AdMob").has("mediationNetworks")) {
						Gson gson = new Gson();
						admobNetworks = gson.fromJson(responseObject
								.getJSONObject("AdMob")
								.getJSONObject("mediationNetworks")
								.toString(), AdMobMediationNetworks.class);
					}
					// adType is null and conditionId 0 because an init response carries no show
					// request.
					adMobObject = new AdMobObject(appId, bannerAdUnitId, interstitialAdUnitId, rewardVideoAdUnitId, null, 0, interstitialCustomTargeting, rewardVideoCustomTargeting, admobNetworks);
				}
				// This local shadows the field and is written to it just below, so the field is
				// null when neither key is present.
				HeaderLiftObject headerLiftObject = null;
				
				if (responseObject.has("DFP") || responseObject.has("HeaderLift")) {
					// Only whether this object exists matters, since processData calls
					// startHeaderLift with no arguments.
					headerLiftObject = new HeaderLiftObject("", "", "", null, 0);
				}
				this.headerLiftObject = headerLiftObject;
				
				ChartBoostObject chartBoostObject = null;
				// Both spellings are accepted; when both are present, "Chartboost" is used.
				if (responseObject.has("Chartboost")) {
					String appSignature = responseObject.getJSONObject("Chartboost").getString("appSignature");
					String appId = responseObject.getJSONObject("Chartboost").getString("appId");
					// Empty adType, condition 0 and no parental gate fill the fields used only by
					// show responses.
					chartBoostObject = new ChartBoostObject(appId, appSignature, "", 0, false);
				} else if (responseObject.has("ChartBoost")) {
					String appSignature = responseObject.getJSONObject("ChartBoost").getString("appSignature");
					String appId = responseObject.getJSONObject("ChartBoost").getString("appId");
					chartBoostObject = new ChartBoostObject(appId, appSignature, "", 0, false);
				}
				this.chartBoostObject = chartBoostObject;
			} else if (responseEvent.getAction().toLowerCase().trim().equals("show")) {
				// The provider is matched lower-cased and trimmed, so "DFP" and "HeaderLift" both
				// build a HeaderLiftObject.
				switch (responseEvent.responseData.getString("provider").toLowerCase().trim()) {
					case "admob": {
						String adType = responseEvent.responseData.getString("adType");
						// conditionId defaults to 0 when the response has none.
						int conditionId = 0;
						if (responseEvent.responseData.has("conditionId")) {
							conditionId = responseEvent.responseData.getInt("conditionId");
						}
						
						this.adMobObject = new AdMobObject(null, null, null, null, adType, conditionId, null, null, null);
						break;
					}
					case "dfp": {
						String adType = responseEvent.responseData.getString("adType");
						int conditionId = 0;
						if (responseEvent.responseData.has("conditionId")) {
							conditionId = responseEvent.responseData.getInt("conditionId");
						}
						
						this.headerLiftObject = new HeaderLiftObject(null, null, null, adType, conditionId);
						break;
					}
            case "headerlift": {
              String adType = responseEvent.responseData.getString("adType");
              int conditionId = 0;
              if (responseEvent.responseData.has("conditionId")) {
                conditionId = responseEvent.responseData.getInt("conditionId");
              }
              
              this.headerLiftObject = new HeaderLiftObject(null, null, null, adType, conditionId);
              break;
            }
					case "chartboost": {
						String adType = responseEvent.responseData.getString("adType");
						// The parental gate is off unless the response sets it.
						boolean parentalGate = false;
						int conditionId = 0;
						
						if (responseEvent.responseData.has("parentalGate")) {
							parentalGate = responseEvent.responseData.getBoolean("parentalGate");
						}
						if (responseEvent.responseData.has("conditionId")) {
							conditionId = responseEvent.responseData.getInt("conditionId");
						}
						this.chartBoostObject = new ChartBoostObject(null, null, adType, conditionId, parentalGate);
						break;
					}
					// An unknown provider builds nothing, so processData's show branch sends no
					// request.
					default:
						break;
				}
			}
			
			// These run only after parsing succeeds; an exception above skips them.
			this.setName(responseEvent.getName());
			this.setType(responseEvent.getType());
			this.setAction(responseEvent.getAction());
			this.responseData = responseEvent.responseData;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the AdMob data
	 * 
	 * @return		the cached AdMobObject
	 */
	public AdMobObject getAdMobObject() {
		// Holds init settings or show data, depending on which action built this event.
		return adMobObject;
	}
	
	/**
	 * Returns the ChartBoost data
	 * 
	 * @return		the cached ChartBoostObject
	 */
	public ChartBoostObject getChartBoostObject() {
		return chartBoostObject;
	}

	@Override
	public void processData(Context context) {
		LoggingUtil.d("Processing data for AdvertisementResponseEvent");
		switch (this.getAction().toLowerCase().trim()) {
			// Each configured network is started independently; a response with all three
			// providers starts all three.
			case "init": {
				if (adMobObject != null) {
					// We are going to start an AdMob ad 
					if (adMobObject.bannerAdUnitId != null) {
						// The banner format is started with the interstitial targeting map, as the
						// code passes it.
						PelradexSDK.getInstance(context).startAdMob(adMobObject.appId, adMobObject.bannerAdUnitId, "banner", adMobObject.interstitialCustomTargeting, adMobObject.adMobMediationNetworks);
					} 
					
					if (adMobObject.interstitialAdUnitId != null) {
						PelradexSDK.getInstance(context).startAdMob(adMobObject.appId, adMobObject.interstitialAdUnitId, "interstitial", adMobObject.interstitialCustomTargeting, adMobObject.adMobMediationNetworks);
					}
					
					if (adMobObject.rewardVideoAdUnitId != null) {
						PelradexSDK.getInstance(context).startAdMob(adMobObject.appId, adMobObject.rewardVideoAdUnitId, "rewardVideo", adMobObject.rewardVideoCustomTargeting, adMobObject.adMobMediationNetworks);
					}
				}
				
				// HeaderLift needs no ids here.
				if (headerLiftObject != null) {
					// We are going to start an HeaderLift ad
					PelradexSDK.getInstance(context).startHeaderLift();
				}
				
				if (chartBoostObject != null) {
					// We are going to start a ChartBoost ad
					PelradexSDK.getInstance(context).setupChartBoost(chartBoostObject.appId, chartBoostObject.appSignature);
				}
				break;
			}
			case "show":
				// A show response fills at most one of the three objects, so this chain sends at
				// most one request, checking AdMob, then HeaderLift, then ChartBoost.
				if (adMobObject != null) {
					PelradexSDK.getInstance(context).requestAd("AdMob", adMobObject.adType, adMobObject.conditionId);
				} else if (headerLiftObject != null) {
					PelradexSDK.getInstance(context).requestAd("HeaderLift", headerLiftObject.adType, headerLiftObject.conditionId);
				} else if (chartBoostObject != null) {
					PelradexSDK.getInstance(context).requestAd("ChartBoost", chartBoostObject.adType, chartBoostObject.conditionId);
				}
				break;
			// Other actions are ignored.
			default:
				break;
		}
	}
}
