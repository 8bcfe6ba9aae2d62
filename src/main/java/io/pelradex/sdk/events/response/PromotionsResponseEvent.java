/*
 * Parses a promotions response into either a map of promotions (action "request") or one purchased
 * promotion (action "update") and hands the result to PromotionsManager. The constructor logs the
 * whole incoming event, builds the object that matches the action, then copies the base fields.
 * processData repeats the same action test to choose the manager call.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.gamedata.promotions.PromotionsManager;
import io.pelradex.sdk.models.gamedata.promotion.Promotion;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.HashMap;

import org.json.JSONArray;

public class PromotionsResponseEvent extends ResponseEvent {

    /**
     * Filled only for "request" with a "promotions" array. It is keyed by promotion id, so a
     * repeated id keeps the later entry. Otherwise it stays null and is passed on as null.
     */
    private HashMap<Integer, Promotion> promotions = null;
    private Promotion boughtPromotion = null;

    PromotionsResponseEvent(ResponseEvent event) {
        // Logged before the try block, so the raw event appears in the log even when parsing
        // fails.
        LoggingUtil.d("Received Promotion Data: " + event.toJSONString(false));

        try {
            Gson gson = new Gson();

            if (event.getAction().toLowerCase().trim().equals("request")) {
                if (event.responseData.has("promotions")) {
                    promotions = new HashMap<>();
                    JSONArray promotionsArray = event.responseData.getJSONArray("promotions");

                    for (int i = 0; i < promotionsArray.length(); i++) {
                        Promotion promotion = gson.fromJson(promotionsArray.getJSONObject(i).toString(), Promotion.class);
                        promotions.put(promotion.getId(), promotion);
                    }
                }
            }
            else if (event.getAction().toLowerCase().trim().equals("update")) {
                // Created for every "update", even when id, amountPurchased and maxPurchase are
                // all absent; each field is set only when its key exists.
                boughtPromotion = new Promotion();

                if (event.responseData.has("id")) {
                    boughtPromotion.setId(event.responseData.getInt("id"));
                }
                if (event.responseData.has("amountPurchased")) {
                    boughtPromotion.setAmountPurchased(event.responseData.getInt("amountPurchased"));
                }
                if (event.responseData.has("maxPurchase")) {
                    boughtPromotion.setMaxPurchase(event.responseData.getInt("maxPurchase"));
                }
            }

            // Reached only when parsing succeeds; after a failure the action stays "" and
            // processData calls neither manager method.
            this.setName(event.getName());
            this.setType(event.getType());
            this.setAction(event.getAction());
            this.setMessage(event.getMessage());
            this.responseData = event.responseData;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for PromotionsResponseEvent");

        // Matched trimmed and lower-cased, here and in the constructor.
        String action = this.getAction().toLowerCase().trim();
        if (action.equals("request")) {
            PromotionsManager.getInstance(context).processPromotions(this.promotions);
        }
        else if (action.equals("update")){
            PromotionsManager.getInstance(context).processBoughtPromotionResponse(this.boughtPromotion);
        }
    }
}
