package com.ixdanix.spilsdk.events.response;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.gamedata.promotions.PromotionsManager;
import com.ixdanix.spilsdk.models.gamedata.promotion.Promotion;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * <h1>Promotions Response Event</h1>
 * Class to handle PromotionsEvent response
 * 
 * @see ResponseEvent
 */

public class PromotionsResponseEvent extends ResponseEvent {

	/** Promotions object */
	private HashMap<Integer, Promotion> promotions = null;

	/** Bought Promotions object */
	private Promotion boughtPromotion = null;

	/**
	 * Constructor method for PromotionsResponseEvent which handles PromotionEvent data
	 * 
	 * @param responseEvent		ResponseEvent containing the Response of the promotion request
	 */
	PromotionsResponseEvent(ResponseEvent responseEvent) {
		// Only the action "request" builds the promotions map, and only "update" builds the bought
		// promotion, matched as processData matches them.
		LoggingUtil.d("Received Promotion Data: " + responseEvent.toJSONString(false));
		try {
			// If the data we want to use is not what we expect, we don't add it
			Gson gson = new Gson();
			if (responseEvent.getAction().toLowerCase().trim().equals("request")) {
				if (responseEvent.responseData.has("promotions")) {
					// Without a "promotions" key the map stays null and is passed on as null.
					promotions = new HashMap<Integer, Promotion>();
					JSONArray responseArray = responseEvent.responseData.getJSONArray("promotions");
					for (int i = 0; i < responseArray.length(); i ++) {
						Promotion promotion = gson.fromJson(responseArray.getJSONObject(i).toString(), Promotion.class);
						// Keyed by id, so a repeated id keeps the last promotion.
						promotions.put(promotion.getId(), promotion);
					}
				}
			} else if (responseEvent.getAction().toLowerCase().trim().equals("update")) {
				// Created even when no fields are present; absent keys leave the Promotion's
				// default values.
				boughtPromotion = new Promotion();
				if (responseEvent.responseData.has("id")) {
					boughtPromotion.setId(responseEvent.responseData.getInt("id"));
				}
				if (responseEvent.responseData.has("amountPurchased")) {
					boughtPromotion.setAmountPurchased(responseEvent.responseData.getInt("amountPurchased"));
				}
				if (responseEvent.responseData.has("maxPurchase")) {
					boughtPromotion.setMaxPurchase(responseEvent.responseData.getInt("maxPurchase"));
				}
			}
			
			this.setName(responseEvent.getName());
			this.setType(responseEvent.getType());
			this.setAction(responseEvent.getAction());
			this.setMessage(responseEvent.getMessage());
			this.responseData = responseEvent.responseData;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void processData(Context context) {
		LoggingUtil.d("Processing data for PromotionsResponseEvent");
		switch (this.getAction().toLowerCase().trim()) {
			case "request":
				PromotionsManager.getInstance(context).processPromotions(promotions);
				break;
			case "update":
				PromotionsManager.getInstance(context).processBoughtPromotionResponse(boughtPromotion);
				break;
			default:
				break;
		}
	}
}
