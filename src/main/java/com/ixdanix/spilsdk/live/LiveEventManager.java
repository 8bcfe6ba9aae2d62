/*
 * Runs one live event on the client. requestLiveEvent, advanceToNextStage and applyItems send
 * events through SpilSdk.trackEvent. The process* methods take the server's JSON replies, store
 * their parts in the shared liveEventOverview, and then open, advance or finish the
 * WebViewActivity that shows each stage. Every stage's reward array is rewritten to carry catalog
 * image URLs before it is stored or shown. Results reach the game only through the live event
 * callbacks, never through return values.
 */
package com.ixdanix.spilsdk.live;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.LiveEvent;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.live.LiveEventOverview;
import com.ixdanix.spilsdk.models.reward.Reward;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.web.WebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lazily created instance holds all live event state until resetLiveEvent drops it.
 */
public class LiveEventManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile LiveEventManager mInstance           = null;

    /**
     * Only the context passed to the first getInstance call is kept; it is used for SDK lookups
     * and for starting the web view.
     */
    private Context                          context;
    /**
     * Filled from server replies by the process methods and read by the open, advance and getter
     * methods; resetLiveEvent sets it to null.
     */
    private LiveEventOverview                liveEventOverview   = new LiveEventOverview();
    private static final Object              lock                = new Object();

    private LiveEventManager(Context context) {
        this.context = context;
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check under the lock
     * stops two threads from each building one. The context argument is ignored after the first
     * call.
     */
    public static LiveEventManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new LiveEventManager(context);
                }
            }
        }
        return mInstance;
    }

    // INJECT URL IMAGE IF PRESENT IN CATALOG
    private JSONArray injectImageUrlToRewards(JSONArray rewards) {
        // Adds an imageUrl field to each ITEM or CURRENCY reward whose id is in the catalog map
        // for its type and has an image URL; other types pass through unchanged. For example
        // {"type":"ITEM","id":5} becomes {"type":"ITEM","id":5,"imageUrl":...} when item 5 has an
        // image. Entries are changed in place, so the caller's objects gain the field too.
        SpilGameDataManager spilGameDataManager = SpilGameDataManager.getInstance(context);
        SpilGameData spilGameData = spilGameDataManager.getGameData();
        HashMap<Integer, Item> itemsMap = spilGameData.getItemsMap();
        HashMap<Integer, Currency> currenciesMap = spilGameData.getCurrenciesMap();
        JSONArray updatedRewardsJson = new JSONArray();

        try {
            // An entry without a type, or with an id that is not numeric, throws inside the loop.
            // The catch then returns the original array rather than a partial copy, and entries
            // handled before the failure already carry their imageUrl.
            for (int i = 0; i < rewards.length(); i++) {
                JSONObject rewardJson = rewards.getJSONObject(i);
                if (rewardJson.getString("type").equals("ITEM")) {
                    Item item = itemsMap.get(rewardJson.getInt("id"));
                    if (item != null) {
                        if (item.getImageUrl() != null) {
                            rewardJson.put("imageUrl", item.getImageUrl());
                        }
                    }
                }
                if (rewardJson.getString("type").equals("CURRENCY")) {
                    Currency currency = currenciesMap.get(rewardJson.getInt("id"));
                    if (currency != null) {
                        if (currency.getImageUrl() != null) {
                            rewardJson.put("imageUrl", currency.getImageUrl());
                        }
                    }
                }
                updatedRewardsJson.put(rewardJson);
            }
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            updatedRewardsJson = rewards;
        }

        return updatedRewardsJson;
    }

    /**
     * Shows a stage's url in the web view, passing the whole stage JSON as eventData under the
     * event name "liveEvent". It starts WebViewActivity when none is open and otherwise has the
     * open one load a new page. FLAG_ACTIVITY_NEW_TASK is needed because context does not have to
     * be an activity. A stage without "url" is only logged.
     */
    private void openStageView(JSONObject stage) {
        try {
            // Create new page or move forward
            if (WebViewActivity.getActivity() == null) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webViewUrl", stage.getString("url"));
                intent.putExtra("eventName", "liveEvent");
                intent.putExtra("eventData", stage.toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                WebViewActivity.getActivity().openNewPage(stage.getString("url"), "liveEvent", stage.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Serializes the external rewards to a JSON array string with the SDK's Gson instance and
     * hands it to liveEventReward. The TypeToken keeps the generic element type of the list for
     * Gson.
     */
    private void sendRewardsToExternal(Context context, ArrayList<Reward> externalRewards) {
        Gson gson = SpilSdk.getInstance(context).getGson();
        Type rewardsList = new TypeToken<ArrayList<Reward>>() {} .getType();
        String externalRewardsJson = gson.toJson(externalRewards, rewardsList);

        SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventReward(externalRewardsJson);
    }

    /**
     * When alwaysShowStartStage is set and a current stage is known, the current stage is reopened
     * locally with no server round trip. Otherwise a next-stage event carrying the liveEventId is
     * tracked.
     */
    public void advanceToNextStage() {
        // Check if we go directly to the next stage or ask the server for it
        if (liveEventOverview.getCurrentStage() != null && liveEventOverview.alwaysShowStartStage()) {
            openStageView(liveEventOverview.getCurrentStage());
        } else {
            LiveEvent event = new LiveEvent(context);
            event.setNextStage();
            event.addCustomData("liveEventId", liveEventOverview.getLiveEventId());

            SpilSdk.getInstance(context).trackEvent(event, null);
        }
    }

    /**
     * The items array is sent in the event as given, or as an empty string when it is null. The
     * event is tracked last, after any inventory subtraction or external-items callback.
     */
    public void applyItems(JSONArray items) {
        LiveEvent event = new LiveEvent(context);
        event.setApplyItems();
        event.addCustomData("liveEventId", liveEventOverview.getLiveEventId());

        // Check if we have to substract any items.
        if (items != null) {
            event.addCustomData("items", items);

            boolean consumedItems = false;
            try {
                boolean consumedAny = false;
                // Each item needs a numeric id and amount. For [{"id":3,"amount":2}], two of item
                // 3 are subtracted and the callback is skipped. For an id such as "gem", getInt
                // throws, consumedItems stays false, and the whole array goes to
                // liveEventUsedExternalItems; items before it are already subtracted. An empty
                // array also leaves the flag false, so the callback receives "[]".
                for (int i = 0; i < items.length(); i++) {
                    int itemId = items.getJSONObject(i).getInt("id");
                    int amount = items.getJSONObject(i).getInt("amount");

                    // try to consume item.
                    SpilSdk.getInstance(context).subtractItemFromInventory(itemId, amount, "Live Event From Client", null, null, null);
                    consumedAny = true;
                }
                // Only counts when every item could be consumed
                consumedItems = consumedAny;
            } catch (NullPointerException | JSONException e) {
                // Item without a numeric id, so it is an external item
                LoggingUtil.d("Detected External Items!");
            }

            if (!consumedItems) {
                // Send back the items to ask for the callback.
                SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventUsedExternalItems(items.toString());
            }
        } else {
            event.addCustomData("items", "");
        }

        SpilSdk.getInstance(context).trackEvent(event, null);
    }

    // GETTERS
    public String getLiveEventConfig() {
        // After resetLiveEvent has cleared the overview this returns null; otherwise it returns
        // the stored config object as a string.
        return (liveEventOverview != null) ? liveEventOverview.getLiveEventConfig().toString() : null;
    }

    /**
     * Returns 0 once the overview is cleared; otherwise the endDate last copied from a server
     * reply.
     */
    public long getLiveEventEndDate() {
        return (liveEventOverview != null) ? liveEventOverview.getEndDate() : 0;
    }

    /**
     * Returns 0 once the overview is cleared; otherwise the startDate last copied from a server
     * reply.
     */
    public long getLiveEventStartDate() {
        return (liveEventOverview != null) ? liveEventOverview.getStartDate() : 0;
    }

    /**
     * With alwaysShowStartStage set, only the start stage is considered. Otherwise the current
     * stage is tried first and the start stage is the fallback. With alwaysShowStartStage set and
     * no start stage, the event is reported as unavailable even if a current stage exists.
     */
    public void openLiveEvent() {
        JSONObject stageToOpen;

        // Check which page we have to open to start the event.
        if (liveEventOverview.alwaysShowStartStage()) {
            // If there's a page to open.
            if (liveEventOverview.getStartStage() != null) {
                // Always open the start stage.
                stageToOpen = liveEventOverview.getStartStage();

                openStageView(stageToOpen);

                return;
            }
        } else {
            // Open current stage or start stage as fallback.
            if (liveEventOverview.getCurrentStage() != null) {
                // Open the current stage.
                stageToOpen = liveEventOverview.getCurrentStage();

                openStageView(stageToOpen);

                return;
            }
            // If there's a page to open.
            if (liveEventOverview.getStartStage() != null) {
                // Open the start stage as fallback.
                stageToOpen = liveEventOverview.getStartStage();

                openStageView(stageToOpen);

                return;
            }
        }

        // Callback event not available.
        SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventNotAvailable();
    }

    // PROCESSORS
    public void processAdvanceToNextStage(JSONObject event) {
        // An invalid reply reports LiveEventInvalidNextStage and closes any open web view. A
        // noMoreStages reply reports completion and also closes the view. A nextStage reply
        // becomes the current stage, with image-enriched rewards, and is opened.
        try {
            if (!event.getBoolean("valid")) {
                SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventError(ErrorCodes.LiveEventInvalidNextStage);
                if (WebViewActivity.getActivity() != null)
                    (WebViewActivity.getActivity()).finish();
                return;
            }

            // Clearing the current stage first means a valid reply with neither nextStage nor
            // noMoreStages ends in the LiveEventMissingNextStage error instead of reopening the
            // old stage.
            liveEventOverview.setCurrentStage(null);

            // Valid and Next Stage
            if (event.has("nextStage")) {
                liveEventOverview.setCurrentStage(event.getJSONObject("nextStage"));

                // Include the image url if present in the rewards in Catalog
                JSONArray rewards = injectImageUrlToRewards(liveEventOverview.getCurrentStage().getJSONArray("rewards"));

                // The enriched array replaces the stored rewards, so the web view receives the
                // image URLs.
                liveEventOverview.getCurrentStage().remove("rewards");
                liveEventOverview.getCurrentStage().put("rewards", rewards);
            }
            // No More Stages
            else if (event.has("noMoreStages")) {
                SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventCompleted();
                if (WebViewActivity.getActivity() != null)
                    (WebViewActivity.getActivity()).finish();
                return;
            }

            // Open new stage view if found
            if (liveEventOverview.getCurrentStage() != null) {
                openStageView(liveEventOverview.getCurrentStage());
            } else {
                SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventError(ErrorCodes.LiveEventMissingNextStage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An invalid reply reports the same LiveEventInvalidNextStage code used for stage requests and
     * closes the view. When requirements are not met, only the progress is updated and false is
     * reported. When they are met, the "reward" array is granted and the reply's nextStage becomes
     * the current stage.
     */
    public void processApplyItems(JSONObject json) {
        try {
            if (!json.getBoolean("valid")) {
                SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventError(ErrorCodes.LiveEventInvalidNextStage);
                if (WebViewActivity.getActivity() != null)
                    (WebViewActivity.getActivity()).finish();
                return;
            }

            // If requirements are not met, complete with the new progress and return.
            if (!json.getBoolean("metRequirements")) {
                if (json.has("progress")) {
                    JSONArray progress = json.getJSONArray("progress");

                    // This branch needs a current stage set by an earlier reply. The new progress
                    // replaces the stored one, and the stage stays open.
                    if (liveEventOverview.getCurrentStage().has("progress"))
                        liveEventOverview.getCurrentStage().remove("progress");

                    liveEventOverview.getCurrentStage().put("progress", progress);
                }

                SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventMetRequirements(false);
                return;
            }

            SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventMetRequirements(true);

            // Include the image url if present in the rewards in Catalog
            JSONArray currentStageJsonReward = json.getJSONArray("reward");

            JSONArray rewards = injectImageUrlToRewards(currentStageJsonReward);

            // handle rewards
            ArrayList<Reward> rewardsList = new ArrayList<>();
            for (int i = 0; i < rewards.length(); i++) {
                Reward reward = new Reward();

                // A string id such as "sword" becomes externalId. An integer id becomes id. Any
                // other JSON type leaves both fields unset.
                if (rewards.getJSONObject(i).get("id") instanceof String) {
                    reward.externalId = rewards.getJSONObject(i).getString("id");
                } else if (rewards.getJSONObject(i).get("id") instanceof Integer) {
                    reward.id = rewards.getJSONObject(i).getInt("id");
                }

                reward.type = rewards.getJSONObject(i).getString("type");
                reward.amount = rewards.getJSONObject(i).getInt("amount");
                if (rewards.getJSONObject(i).has("imageUrl"))
                    reward.imageUrl = rewards.getJSONObject(i).getString("imageUrl");

                rewardsList.add(reward);
            }

            ArrayList<Reward> externalRewards = null;

            // Currency rewards go to the wallet and non-unique items to the inventory. A unique
            // item gets a fresh UUID and is passed to playerDataNewUniqueItem instead. EXTERNAL
            // rewards are collected for one callback. An unknown item id reports ItemNotFound and
            // returns, which skips later rewards, the external callback and the next stage.
            for (int i = 0; i < rewardsList.size(); i++) {
                // handle every possible reward.
                if (rewardsList.get(i).type.equals("CURRENCY")) {
                    SpilSdk.getInstance(context).addCurrencyToWallet(rewardsList.get(i).id, rewardsList.get(i).amount, "Live Event From Client", null, null, null);
                }
                // handle item, might be unique
                else if (rewardsList.get(i).type.equals("ITEM")) {
                    Item item = SpilGameDataManager.getInstance(context).getItem(rewardsList.get(i).id);

                    // check if itemId is correct
                    if (item == null) {
                        SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ItemNotFound);
                        return;
                    }

                    // if item is not unique treat normal
                    if (!item.isUnique()) {
                        SpilSdk.getInstance(context).addItemToInventory(rewardsList.get(i).id, rewardsList.get(i).amount, "Live Event From Client", null, "sdk", null);
                    } else {
                        UniquePlayerItem uniquePlayerItem = new UniquePlayerItem(item);
                        uniquePlayerItem.setUniqueId(UUID.randomUUID().toString());
                        SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(uniquePlayerItem, 0,0,0, "Live Event From Client");
                    }
                }
                // notify client
                else if (rewardsList.get(i).type.equals("EXTERNAL")) {
                    if (externalRewards == null)
                        externalRewards = new ArrayList<>();

                    externalRewards.add(rewardsList.get(i));
                }
            }

            // Send external rewards to client
            if (externalRewards != null && !externalRewards.isEmpty())
                sendRewardsToExternal(context, externalRewards);

            // A reply without nextStage throws here and is only logged, so rewards granted above
            // stay granted but no new stage opens. givenReward carries the enriched rewards just
            // granted, so the next page can show them.
            JSONObject nextStage = json.getJSONObject("nextStage");
            nextStage.put("givenReward", rewards);

            // Include the image url if present in the rewards in Catalog for the next stage
            rewards = injectImageUrlToRewards(nextStage.getJSONArray("rewards"));

            nextStage.remove("rewards");
            nextStage.put("rewards", rewards);

            // Stored as the current stage so that advanceToNextStage and openLiveEvent reopen it.
            liveEventOverview.setCurrentStage(nextStage);

            // Open new stage view
            openStageView(nextStage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void processRequestLiveEvent(JSONObject liveEventJson) {
        // A null or empty reply is reported as LiveEventServerError, and nothing stored is
        // changed.
        if (liveEventJson == null || liveEventJson.length() < 1) {
            SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventError(ErrorCodes.LiveEventServerError);
            return;
        }

        // Each key is optional. A missing key keeps its earlier value in the overview. A JSON
        // error partway through keeps the fields already copied and skips the available callback.
        try {
            // Set LiveEvent Config
            if (liveEventJson.has("config")) {
                liveEventOverview.setLiveEventConfig(liveEventJson.getJSONObject("config"));
            }

            // Save current stage
            if (liveEventJson.has("currentStage")) {
                liveEventOverview.setCurrentStage(liveEventJson.getJSONObject("currentStage"));

                // Include the image url if present in the rewards in Catalog
                JSONArray rewards = injectImageUrlToRewards(liveEventOverview.getCurrentStage().getJSONArray("rewards"));

                liveEventOverview.getCurrentStage().remove("rewards");
                liveEventOverview.getCurrentStage().put("rewards", rewards);
            }

            if (liveEventJson.has("alwaysShowStartStage")) {
                liveEventOverview.setAlwaysShowStartStage(liveEventJson.getBoolean("alwaysShowStartStage"));
            }

            // Save the Event Items
            if (liveEventJson.has("eventItems")) {
                liveEventOverview.setEventItems(liveEventJson.getJSONArray("eventItems"));
            }

            if (liveEventJson.has("liveEventId")) {
                liveEventOverview.setLiveEventId(liveEventJson.getInt("liveEventId"));
            }

            if (liveEventJson.has("startDate")) {
                liveEventOverview.setStartDate(liveEventJson.getLong("startDate"));
            }

            if (liveEventJson.has("endDate")) {
                liveEventOverview.setEndDate(liveEventJson.getLong("endDate"));
            }

            // Set the Start Stage and send the available callback
            if (liveEventJson.has("stage")) {
                // The start stage, with image-enriched rewards, is what openLiveEvent falls back
                // to. liveEventAvailable fires only when a start stage was received.
                JSONObject stage = liveEventJson.getJSONObject("stage");

                // Include the image url if present in the rewards in Catalog
                JSONArray rewards = injectImageUrlToRewards(stage.getJSONArray("rewards"));

                stage.remove("rewards");
                stage.put("rewards", rewards);

                liveEventOverview.setStartStage(stage);

                // Send LiveEvent Available
                SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventAvailable();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestLiveEvent() {
        // Only sends the request event; nothing is stored until the reply is processed.
        LiveEvent event = new LiveEvent(context);
        event.setRequestLiveEvent();

        SpilSdk.getInstance(context).trackEvent(event, null);
    }

    /**
     * Drops the singleton, so the next getInstance call builds a new manager with that call's
     * context. This object's getters then return null or 0.
     */
    public void resetLiveEvent() {
        context = null;
        liveEventOverview = null;
        mInstance = null;
    }
}
