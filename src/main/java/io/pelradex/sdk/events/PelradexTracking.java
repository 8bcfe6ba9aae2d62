package io.pelradex.sdk.events;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.performance.PerformanceMetric;
import io.pelradex.sdk.models.tracking.TrackingCurrency;
import io.pelradex.sdk.models.tracking.TrackingItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pelradex Tracking
 */
public class PelradexTracking {
    /**
     * Special event used when no other events apply.
     *
     * @param eventName the name of the event.
     * @return the event
     */
    public static BaseCustomEvent CustomEvent(String eventName) {
        // Every factory below only builds the event. Nothing is sent until track(context) is
        // called on the returned builder, and the optional add* calls must come before that.
        return new BaseCustomEvent(eventName);
    }

    /**
     * This event should be sent when the content of the deck has been updated.
     *
     * @param content The content of the deck.
     * @param itemId  The unique identifier of the deck that was updated.
     * @return the event
     */
    public static BaseDeckUpdated DeckUpdated(String content, String itemId) {
        return new BaseDeckUpdated(content, itemId);
    }

    /**
     * This event should be recorded whenever a dialogue choice is selected.
     *
     * @param name          The name of the dialogue that appeared.
     * @param choice        The choice selected by the player.
     * @param choiceType    The type of choice made.
     * @param hasToken      Whether or not the choice used a token.
     * @param isPremium     Whether or not the choice was premium.
     * @param isQuiz        Whether or not the choice was for a Quiz.
     * @param isForced      Whether or not the choice was forced upon the player.
     * @param isTimedChoice Whether or not the choice was timed.
     * @return the event
     */
    public static BaseDialogueChosen DialogueChosen(String name, String choice, String choiceType, boolean hasToken, boolean isPremium, boolean isQuiz, boolean isForced, boolean isTimedChoice) {
        return new BaseDialogueChosen(name, choice, choiceType, hasToken, isPremium, isQuiz, isForced, isTimedChoice);
    }

    /**
     * Record the end of the endless mode, with the final distance
     *
     * @param distance level distance
     * @return the event
     */
    public static BaseEndlessModeEnd EndlessModeEnd(int distance) {
        return new BaseEndlessModeEnd(distance);
    }

    /**
     * Record the start of the Endless Mode
     *
     * @return the event
     */
    public static BaseEndlessModeStart EndlessModeStart() {
        return new BaseEndlessModeStart();
    }

    /**
     * This event is used to signify when a user equips an item.
     *
     * @param equipped_item The item equipped by the player.
     * @return the event
     */
    public static BaseEquip Equip(String equipped_item) {
        return new BaseEquip(equipped_item);
    }

    /**
     * This event should be sent when players experience errors of various kinds.
     *
     * @param errorType   The error type that was experienced.
     * @param errorAction The action performed in generating the error.
     * @return the event
     */
    public static BaseError Error(String errorType, String errorAction) {
        return new BaseError(errorType, errorAction);
    }

    /**
     * This event should be sent when players are shown a notification about an error.
     *
     * @param errorType the cause
     * @return the event
     */
    public static BaseErrorShown ErrorShown(String errorType) {
        return new BaseErrorShown(errorType);
    }

    /**
     * This event is for when the player adds another user to their friend list.
     *
     * @param friend The user id of the friend being added by the player.
     * @return the event
     */
    public static BaseFriendAdded FriendAdded(String friend) {
        return new BaseFriendAdded(friend);
    }

    /**
     * Use this event to track the player's interaction with game objects.
     *
     * @return the event
     */
    public static BaseGameObjectInteraction GameObjectInteraction() {
        return new BaseGameObjectInteraction();
    }

    /**
     * This event tracks generic game results.
     *
     * @return the event
     */
    public static BaseGameResult GameResult() {
        return new BaseGameResult();
    }

    /**
     * Client Side Purchase failure event
     *
     * @param skuId            SKU ID for the item being purchased.
     * @param errorDescription The description of the error that made the purchase fail.
     * @return the event
     */
    public static BaseIAPFailed IAPFailed(String skuId, String errorDescription) {
        return new BaseIAPFailed(skuId, errorDescription);
    }

    /**
     * Client Side Purchase restore event
     *
     * @param skuId                SKU ID for the item being restored.
     * @param originalGpa          Transaction identifier of the original purchase.
     * @param originalPurchaseDate The date of the original purchase.
     * @return the event
     */
    public static BaseIAPRestored IAPRestored(String skuId, String originalGpa, String originalPurchaseDate) {
        return new BaseIAPRestored(skuId, originalGpa, originalPurchaseDate);
    }

    /**
     * Client Side Purchase event
     *
     * @param skuId SKU ID for the item being purchased.
     * @param gpa   Transaction identifier for the purchase.
     * @return the event
     */
    public static BaseIAPPurchased IAPPurchased(String skuId, String gpa) {
        return new BaseIAPPurchased(skuId, gpa);
    }

    /**
     * This event is generated when the player invites another user.
     *
     * @param platform The platform the invite is being sent from.
     * @return the event
     */
    public static BaseInvite Invite(String platform) {
        return new BaseInvite(platform);
    }

    /**
     * This event should be sent when an item is crafted in the game.
     *
     * @param itemId The unique identifier of the item that was crafted.
     * @return the event
     */
    public static BaseItemCrafted ItemCrafted(String itemId) {
        return new BaseItemCrafted(itemId);
    }

    /**
     * This event is intended to be sent when the user creates a new item in the game.
     *
     * @param itemId The unique identifier of the item that was created.
     * @return the event
     */
    public static BaseItemCreated ItemCreated(String itemId) {
        return new BaseItemCreated(itemId);
    }

    /**
     * This event should be sent when an item is updated in the game.
     *
     * @param content The content of the item.
     * @param itemId  The unique identifier of the item that was updated.
     * @return the event
     */
    public static BaseItemUpdated ItemUpdated(String content, String itemId) {
        return new BaseItemUpdated(content, itemId);
    }

    /**
     * This event is fired when a level appears.
     *
     * @param level The level in question.
     * @return the event
     */
    public static BaseLevelAppeared LevelAppeared(String level) {
        return new BaseLevelAppeared(level);
    }

    /**
     * This event should be sent when the player successfully completes a level.
     *
     * @param level The level that was completed.
     * @return the event
     */
    public static BaseLevelComplete LevelComplete(String level) {
        return new BaseLevelComplete(level);
    }

    /**
     * This event should be sent when a level is created.
     *
     * @param levelId   The level identifier.
     * @param level     The level in question.
     * @param creatorId ID of the user that created the level.
     * @return the event
     */
    public static BaseLevelCreate LevelCreate(String levelId, String level, String creatorId) {
        return new BaseLevelCreate(levelId, level, creatorId);
    }

    /**
     * This event should be sent when a level is downloaded.
     *
     * @param levelId   The level identifier.
     * @param creatorId ID of the user that created the level.
     * @return the event
     */
    public static BaseLevelDownload LevelDownload(String levelId, String creatorId) {
        return new BaseLevelDownload(levelId, creatorId);
    }

    /**
     * This event should be sent when the player fails a level.
     *
     * @param level The level that the player failed on.
     * @return the event
     */
    public static BaseLevelFailed LevelFailed(String level) {
        return new BaseLevelFailed(level);
    }

    /**
     * This event should be sent when a level is rated.
     *
     * @param levelId   The level identifier.
     * @param creatorId ID of the user that created the level.
     * @return the event
     */
    public static BaseLevelRate LevelRate(String levelId, String creatorId) {
        return new BaseLevelRate(levelId, creatorId);
    }

    /**
     * This event should be sent when the player starts a level.
     *
     * @param level The level that was started.
     * @return the event
     */
    public static BaseLevelStart LevelStart(String level) {
        return new BaseLevelStart(level);
    }

    /**
     * This event is sent when something levels up.
     *
     * @param level    The new level.
     * @param objectId The id of the object that leveled up.
     * @return the event
     */
    public static BaseLevelUp LevelUp(String level, String objectId) {
        return new BaseLevelUp(level, objectId);
    }

    /**
     * Record that a level was discarded.
     *
     * @param level The level in question.
     * @return the event
     */
    public static BaseLevelDiscarded LevelDiscarded(String level) {
        return new BaseLevelDiscarded(level);
    }

    /**
     * This event should be sent when a level times out.
     *
     * @return the event
     */
    public static BaseLevelTimeOut LevelTimeOut() {
        return new BaseLevelTimeOut();
    }

    /**
     * This event is sent when the player sends a gift.
     *
     * @param platform The platform the gift is sent on.
     * @return the event
     */
    public static BaseSendGift SendGift(String platform) {
        return new BaseSendGift(platform);
    }

    /**
     * The event should be recorded when a pawn is moved.
     *
     * @param name The name of the pawn.
     * @return the event
     */
    public static BasePawnMoved PawnMoved(String name) {
        return new BasePawnMoved(name);
    }

    /**
     * The event is used for when the player changes league.
     *
     * @return the event
     */
    public static BasePlayerLeagueChanged PlayerLeagueChanged() {
        return new BasePlayerLeagueChanged();
    }

    /**
     * Special event used for registering.
     *
     * @param platform The platform used for registering.
     * @return the event
     */
    public static BaseRegister Register(String platform) {
        return new BaseRegister(platform);
    }

    /**
     * This event is sent when the user shares something on a specific platform.
     *
     * @param platform The platform the share is sent on.
     * @return the event
     */
    public static BaseShare Share(String platform) {
        return new BaseShare(platform);
    }

    /**
     * This event is sent with the time elapsed while a loading screen was shown.
     *
     * @param timeElapsed The time elapsed.
     * @param pointInGame The point in game where the loading occurred.
     * @return the event
     */
    public static BaseTimeElapLoad TimeElapLoad(int timeElapsed, String pointInGame) {
        return new BaseTimeElapLoad(timeElapsed, pointInGame);
    }

    /**
     * This event is sent when a timed action happens.
     *
     * @param timedAction The timed action.
     * @return the event
     */
    public static BaseTimedAction TimedAction(String timedAction) {
        return new BaseTimedAction(timedAction);
    }

    /**
     * The event is used when the player has a timeout.
     *
     * @param timeElapsed The time elapsed.
     * @param pointInGame The point in game where the timeout occurred.
     * @return the event
     */
    public static BaseTimeoutDetected TimeoutDetected(int timeElapsed, String pointInGame) {
        return new BaseTimeoutDetected(timeElapsed, pointInGame);
    }

    /**
     * The event is used when the player clicks an UI element.
     *
     * @param element The name of the element clicked.
     * @return the event
     */
    public static BaseUIElementClicked UIElementClicked(String element) {
        return new BaseUIElementClicked(element);
    }

    /**
     * This event is sent when something is upgraded.
     *
     * @param upgradeId The id of the upgrade.
     * @param level     The level reached.
     * @return the event
     */
    public static BaseUpgrade Upgrade(String upgradeId, String level) {
        return new BaseUpgrade(upgradeId, level);
    }

    /**
     * This event fires whenever an object changes state.
     *
     * @param changedObject The object that changed.
     * @param status        The status to which the object changed.
     * @param reason        The reason why the object changed state.
     * @return the event
     */
    public static BaseObjectStateChanged ObjectStateChanged(String changedObject, String status, String reason) {
        return new BaseObjectStateChanged(changedObject, status, reason);
    }

    /**
     * This event is sent in the case of user defined advanced performance stats.
     *
     * @param pointInGame           The name of the point in game triggering the performance stat.
     * @param previousPointInGame   The name of the previous point in game.
     * @param timeSincePreviousStep Time difference with the previous point.
     * @param timeSinceStart        Time difference with the start point.
     * @param metrics               The metrics to send.
     * @param currentScene          The current scene name.
     * @return the event
     */
    public static BasePerformanceStats PerformanceStats(String pointInGame, String previousPointInGame, long timeSincePreviousStep, long timeSinceStart, ArrayList<PerformanceMetric> metrics, String currentScene) {
        return new BasePerformanceStats(pointInGame, previousPointInGame, timeSincePreviousStep, timeSinceStart, metrics, currentScene);
    }

    /**
     * This event is sent on a transition to the game.
     *
     * @param type The type of transition.
     * @return the event
     */
    public static BaseTransitionToGame TransitionToGame(String type) {
        return new BaseTransitionToGame(type);
    }

    /**
     * This event is sent on a transition to the menu.
     *
     * @return the event
     */
    public static BaseTransitionToMenu TransitionToMenu() {
        return new BaseTransitionToMenu();
    }

    /**
     * This event is sent when the player completes a Tutorial.
     *
     * @return the event
     */
    public static BaseTutorialComplete TutorialComplete() {
        return new BaseTutorialComplete();
    }

    /**
     * This event is sent when the player skips a Tutorial.
     *
     * @return the event
     */
    public static BaseTutorialSkipped TutorialSkipped() {
        return new BaseTutorialSkipped();
    }

    /**
     * This event is used when the player completes a match.
     *
     * @return the event
     */
    public static BaseMatchComplete MatchComplete() {
        return new BaseMatchComplete();
    }

    /**
     * This event is used when the player completes a match and loses.
     *
     * @return the event
     */
    public static BaseMatchLost MatchLost() {
        return new BaseMatchLost();
    }

    /**
     * This event is used when the player completes a match in a tie.
     *
     * @return the event
     */
    public static BaseMatchTie MatchTie() {
        return new BaseMatchTie();
    }

    /**
     * This event is used when the player completes a match and wins.
     *
     * @return the event
     */
    public static BaseMatchWon MatchWon() {
        return new BaseMatchWon();
    }

    /**
     * This event should be sent when players achieve a milestone.
     *
     * @param achievementName The name of the milestone achieved.
     * @return the event
     */
    public static BaseMilestoneAchieved MilestoneAchieved(String achievementName) {
        return new BaseMilestoneAchieved(achievementName);
    }

    /**
     * This event is sent when a local notification is dismissed.
     *
     * @param uniqueNotificationId The notification identifier.
     * @return the event
     */
    public static BaseNotificationDismissed NotificationDismissed(String uniqueNotificationId) {
        return new BaseNotificationDismissed(uniqueNotificationId);
    }

    /**
     * This event is sent when a local notification is opened.
     *
     * @param uniqueNotificationId The notification identifier.
     * @param didLaunchApp         Whether the notification launched the app
     * @return the event
     */
    public static BaseNotificationOpened NotificationOpened(String uniqueNotificationId, boolean didLaunchApp) {
        return new BaseNotificationOpened(uniqueNotificationId, didLaunchApp);
    }

    /**
     * This event is sent when a local notification is received by the device.
     *
     * @param uniqueNotificationId The notification identifier.
     * @return the event
     */
    public static BaseNotificationReceived NotificationReceived(String uniqueNotificationId) {
        return new BaseNotificationReceived(uniqueNotificationId);
    }

    /**
     * This event is sent when a local notification is sent.
     *
     * @param uniqueNotificationId The notification identifier.
     * @return the event
     */
    public static BaseNotificationSent NotificationSent(String uniqueNotificationId) {
        return new BaseNotificationSent(uniqueNotificationId);
    }

    /**
     * This event is sent when the player dies.
     *
     * @param level The level in question.
     * @return the event
     */
    public static BasePlayerDies PlayerDies(String level) {
        return new BasePlayerDies(level);
    }

    /**
     * This event updates the wallet and inventory for tracking only.
     *
     * @param reason   The reason of the update.
     * @param location The location of the update.
     * @return the event
     */
    public static BaseWalletInventoryEvent WalletInventoryEvent(String reason, String location) {
        return new BaseWalletInventoryEvent(reason, location);
    }

    /**
     * Base for every event built here. It collects parameters in one JSONObject and hands them to
     * the SDK in track(). It is abstract only to prevent direct creation. Each subclass must set
     * eventName in its constructor, or track() passes a null name.
     */
    public abstract static class BaseTracking {
        protected String eventName;

        /**
         * One map is shared by the constructor and every add* call, so the last write to a key
         * wins. For example, addCustomParameter("level", x) on a BaseLevelStart replaces the level
         * the constructor stored. On Android, putting a null object value removes the key rather
         * than storing JSON null, so passing null to any String or list setter drops that
         * parameter.
         */
        protected JSONObject parameters = new JSONObject();

        protected EventActionListener eventActionListener = null;
        /**
         * Private, but the nested subclasses reach it through super.gson. That only compiles while
         * they stay nested inside PelradexTracking. Lists are first written to JSON text with it
         * and then re-parsed by org.json.
         */
        private Gson gson = new Gson();

        /**
         * Special tracking event, it will add a custom parameter to your event
         *
         * @param key    the parameter key.
         * @param object the parameter Object.
         * @return the event
         */
        public BaseTracking addCustomParameter(String key, Object object) {
            // Every put in this file follows this pattern. A JSONException is printed and
            // swallowed, the builder is returned as it was, and track() later sends the event
            // without that key. With org.json a put fails for a null key or for a number that is
            // NaN or infinite.
            try {
                // The value is stored under the caller's key with no check against the event's own
                // keys. A custom parameter can therefore overwrite a key set by the constructor or
                // another setter, such as "transactionId", "level" or "type".
                parameters.put(key, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Sets the listener passed along when the event is tracked.
         *
         * @param eventActionListener class to receive
         * @return the event
         */
        public BaseTracking addEventListener(EventActionListener eventActionListener) {
            // Only one listener is kept, so a second call replaces the first. Null is allowed and
            // is the default.
            this.eventActionListener = eventActionListener;
            return this;
        }

        /**
         * An optional transaction id.
         *
         * @param tId unique transaction Id
         * @return the event
         */
        public BaseTracking addTransactionId(String tId) {
            try {
                // On a BaseIAPPurchased this replaces the transaction id given to the constructor,
                // because both write "transactionId".
                parameters.put("transactionId", tId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Sends the event through the Pelradex SDK.
         */
        public void track(Context context) {
            // Sends the name, parameters and listener as they are at this moment. The context is
            // only used to reach the SDK instance. Nothing here clears the parameters, so calling
            // track() again passes the same map again.
            PelradexSDK.getInstance(context).trackSpecialEvent(eventName, parameters, eventActionListener);
        }
    }

    public static class BaseCustomEvent extends BaseTracking {
        public BaseCustomEvent(String eventName) {
            // Only the name is set; there are no built-in keys. Every parameter comes from
            // addCustomParameter or addTransactionId. The name is not checked, so an empty or null
            // name reaches the SDK as given.
            this.eventName = eventName;
        }
    }

    public static class BaseDeckUpdated extends BaseTracking {
        public BaseDeckUpdated(String content, String itemId) {
            // The deck content and id are both required. Item type and label are optional extras
            // on the same map.
            eventName = "deckUpdated";
            try {
                parameters.put("content", content);
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Optional. Use to identify different deck types.
         *
         * @param itemType the deck type.
         * @return the event
         */
        public BaseDeckUpdated addItemType(String itemType) {
            try {
                parameters.put("itemType", itemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Optional. Human value for tracking
         *
         * @param label Optional. Human value for tracking.
         * @return the event
         */
        public BaseDeckUpdated addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseDialogueChosen extends BaseTracking {
        public BaseDialogueChosen(String name, String choice, String choiceType, boolean tokenChoice, boolean isPremium, boolean isQuiz, boolean forcedChoice, boolean timedChoice) {
            eventName = "dialogueChosen";
            try {
                parameters.put("name", name);
                parameters.put("choice", choice);
                parameters.put("choiceType", choiceType);
                // Wire keys differ from the parameter names. tokenChoice goes out as "hasToken",
                // isPremium as "isPremiumChoice", forcedChoice as "isForced" and timedChoice as
                // "isTimed". The receiving side reads these keys, so renaming them changes the
                // event contract.
                parameters.put("hasToken", tokenChoice);
                parameters.put("isPremiumChoice", isPremium);
                parameters.put("isQuiz", isQuiz);
                parameters.put("isForced", forcedChoice);
                parameters.put("isTimed", timedChoice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The time elapsed to make a decision, if applicable.
         *
         * @param time The time elapsed.
         * @return the event
         */
        public BaseDialogueChosen addTime(int time) {
            try {
                // Stored as the int passed, with no unit conversion.
                parameters.put("time", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The number of times the player has attempted this.
         *
         * @param iteration the Number of times attempted.
         * @return the event
         */
        public BaseDialogueChosen addIteration(int iteration) {
            try {
                // A plain int count. The value is not checked, so zero or negative values are sent
                // as given.
                parameters.put("iteration", iteration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * A list of reasons for the iteration.
         *
         * @param iterationReason A list of reasons.
         * @return the event
         */
        public BaseDialogueChosen addIterationReason(ArrayList<String> iterationReason) {
            try {
                // Gson writes the list as JSON text and org.json parses it back, so the value
                // nests as a real array rather than a quoted string. An empty list gives []. A
                // null list is written as "null", which JSONArray rejects with a JSONException, so
                // the key keeps its previous value or stays absent.
                parameters.put("iterationReason", new JSONArray(super.gson.toJson(iterationReason)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseEndlessModeEnd extends BaseTracking {
        public BaseEndlessModeEnd(int finalDistance) {
            eventName = "endlessModeEnd";
            try {
                parameters.put("distance", finalDistance);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent with no parameters unless addCustomParameter or addTransactionId adds some.
     */
    public static class BaseEndlessModeStart extends BaseTracking {
        public BaseEndlessModeStart() {
            eventName = "endlessModeStart";
        }
    }

    public static class BaseEquip extends BaseTracking {
        public BaseEquip(String equippedItem) {
            eventName = "equip";
            try {
                // The factory's equipped_item is sent under "equippedItem".
                parameters.put("equippedItem", equippedItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseEquip addUnequippedFrom(String unequippedFrom) {
            try {
                parameters.put("unequippedFrom", unequippedFrom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseEquip addEquippedTo(String equippedTo) {
            try {
                parameters.put("equippedTo", equippedTo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseError extends BaseTracking {
        public BaseError(String type, String action) {
            eventName = "error";
            try {
                parameters.put("type", type);
                parameters.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseError addMessage(String message) {
            try {
                parameters.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseError addErrorCode(String errorCode) {
            try {
                // The error code goes out under "code", not "errorCode".
                parameters.put("code", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseError addStackTrace(String stackTrace) {
            try {
                parameters.put("stackTrace", stackTrace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseErrorShown extends BaseTracking {
        public BaseErrorShown(String errorType) {
            eventName = "errorShown";
            try {
                // The factory's errorType goes out under "reason", not under "type" as in
                // BaseError.
                parameters.put("reason", errorType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseFriendAdded extends BaseTracking {
        public BaseFriendAdded(String friend) {
            eventName = "friendAdded";
            try {
                parameters.put("friend", friend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseFriendAdded addPlatform(String platform) {
            try {
                parameters.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Has no built-in parameters. Anything describing the interaction must come from
     * addCustomParameter.
     */
    public static class BaseGameObjectInteraction extends BaseTracking {
        public BaseGameObjectInteraction() {
            eventName = "gameObjectInteraction";
        }
    }

    public static class BaseGameResult extends BaseTracking {
        /**
         * No key is required. Every field of the result is optional and comes from the add*
         * setters.
         */
        public BaseGameResult() {
            eventName = "gameResult";
        }

        public BaseGameResult addMatchId(String matchId) {
            try {
                parameters.put("matchId", matchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseGameResult addItemId(String itemId) {
            try {
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseGameResult addItemType(String itemType) {
            try {
                parameters.put("itemType", itemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseGameResult addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseIAPFailed extends BaseTracking {
        public BaseIAPFailed(String skuId, String errorDescription) {
            eventName = "iapFailed";
            try {
                parameters.put("skuId", skuId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This is a separate try from the skuId put, so a failure there cannot skip
            // errorDescription and purchaseDate.
            try {
                parameters.put("errorDescription", errorDescription);
                // The timestamp is taken when the event object is built, not when track() runs. An
                // event kept for a while before sending still reports its creation time. The text
                // uses the device's default time zone and locale, with millisecond precision and a
                // zone offset at the end.
                parameters.put("purchaseDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault()).format(new Date()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

       /**
         * Optional
         *
         * @param location the location
         * @return the event
         */
        public BaseIAPFailed addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        /**
         * Optional
         *
         * @param reason the reason
         * @return the event
         */
        public BaseIAPFailed addReason(String reason) {
            try {
                parameters.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseIAPPurchased extends BaseTracking {
        public BaseIAPPurchased(String skuId, String gpa) {
            eventName = "iapPurchased";
            try {
                parameters.put("skuId", skuId);
                // The constructor's transaction id shares the "transactionId" key with
                // addTransactionId and with addCustomParameter("transactionId", ...). A later call
                // to either replaces this value.
                parameters.put("transactionId", gpa);
                // Same stamp as in BaseIAPFailed: the creation time, in the device's default time
                // zone and locale.
                parameters.put("purchaseDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault()).format(new Date()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Optional
         *
         * @param isSubscription whether the purchase is a subscription
         * @return the event
         */
        public BaseIAPPurchased addIsSubscription(boolean isSubscription) {
            try {
                // Stored as a JSON boolean. A primitive cannot be null, so once this is set it
                // cannot be removed through this method.
                parameters.put("isSubscription", isSubscription);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Currency code for the transaction.
         *
         * @param local_currency Currency code for the transaction.
         * @return the event
         */
        public BaseIAPPurchased addLocalCurrency(String local_currency) {
            try {
                parameters.put("localCurrency", local_currency);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The price of transaction in the local currency. Only digits, dots and commas are kept.
         *
         * @param price The price of transaction in the local currency.
         * @return the event
         */
        public BaseIAPPurchased addLocalPrice(String price) {
            // Null and empty prices skip the filter and are stored unchanged. A null price removes
            // any earlier "localPrice".
            if (price != null && !price.isEmpty()) {
                StringBuilder stringBuffer = new StringBuilder();
                for (char c : price.toCharArray()) {
                    // Keeps only digits, '.' and ','. Currency symbols, letters and spaces are
                    // dropped, so "$4.99" becomes "4.99" and "1.234,56 €" becomes "1.234,56". The
                    // decimal separator is not normalised, and the result is still sent as a
                    // string, not a number. Character.isDigit also accepts non-ASCII digits, which
                    // pass through unchanged. A price with no digits at all, such as "Free",
                    // becomes "".
                    if (Character.isDigit(c) || c == '.' || c == ',') {
                        stringBuffer.append(c);
                    }
                }
                price = stringBuffer.toString();
            }
            try {
                parameters.put("localPrice", price);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The purchase token. An empty token is not added.
         *
         * @param token the purchase token
         * @return the event
         */

        public BaseIAPPurchased  addToken(String token) {
            // token must not be null, since equals is called on it. An empty token leaves the
            // parameters untouched, so a token added by an earlier call stays in place.
            if (!token.equals("")) {
                try {
                    // Only a non-empty token reaches the map, so an event without a token has no
                    // "token" key at all rather than an empty one.
                    parameters.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * Optional
         *
         * @param location the location
         * @return the event
         */
        public BaseIAPPurchased addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Optional
         *
         * @param reason the reason
         * @return the event
         */
        public BaseIAPPurchased addReason(String reason) {
            try {
                // A plain "reason" key. It can also be overwritten through
                // addCustomParameter("reason", ...).
                parameters.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * A more detailed reason.
         *
         * @param reason_detail A more detailed reason.
         * @return the event
         */
        public BaseIAPPurchased addReasonDetails(String reason_detail) {
            try {
                // Stored under "reasonDetails", next to the shorter "reason" set by addReason. The
                // two are independent keys.
                parameters.put("reasonDetails", reason_detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Optional
         *
         * @param amazon_user_id the Amazon user id
         * @return the event
         */
        public BaseIAPPurchased addAmazonUserId(String amazon_user_id) {
            try {
                parameters.put("amazonUserId", amazon_user_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseIAPRestored extends BaseTracking {
        public BaseIAPRestored(String skuId, String gpaId, String originalPurchaseDate) {
            eventName = "iapRestored";
            try {
                parameters.put("skuId", skuId);
                // The factory's originalGpa is sent under "originalTransactionId".
                parameters.put("originalTransactionId", gpaId);
                // The original date is stored exactly as passed. Unlike the purchased and failed
                // events, this event generates no timestamp of its own.
                parameters.put("originalPurchaseDate", originalPurchaseDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Optional
         *
         * @param reason the reason
         * @return the event
         */
        public BaseIAPRestored addReason(String reason) {
            try {
                parameters.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseInvite extends BaseTracking {
        public BaseInvite(String platform) {
            eventName = "invite";
            try {
                // The platform is stored as given. BaseShare, BaseSendGift and BaseRegister use
                // the same "platform" key.
                parameters.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The location where the invite attempt occurred.
         *
         * @param inviteLocation The location where the invite attempt occurred.
         * @return the event
         */
        public BaseInvite addLocation(String inviteLocation) {
            try {
                // The invite location uses the plain "location" key shared with several other
                // events.
                parameters.put("location", inviteLocation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseItemCrafted extends BaseTracking {
        public BaseItemCrafted(String itemId) {
            eventName = "itemCrafted";
            try {
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Optional. Use to identify different item types.
         *
         * @param itemType the item type.
         * @return the event
         */
        public BaseItemCrafted addItemType(String itemType) {
            try {
                parameters.put("itemType", itemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

    }

    public static class BaseItemCreated extends BaseTracking {
        public BaseItemCreated(String itemId) {
            eventName = "itemCreated";
            try {
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Optional. Use to identify different item types.
         *
         * @param itemType the item type.
         * @return the event
         */
        public BaseItemCreated addItemType(String itemType) {
            try {
                parameters.put("itemType", itemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseItemUpdated extends BaseTracking {
        public BaseItemUpdated(String content, String itemId) {
            // Same two required keys as BaseDeckUpdated, "content" and "itemId", but under the
            // name "itemUpdated".
            eventName = "itemUpdated";
            try {
                parameters.put("content", content);
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Optional. Use to identify different item types.
         *
         * @param itemType the item type.
         * @return the event
         */
        public BaseItemUpdated addItemType(String itemType) {
            try {
                parameters.put("itemType", itemType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseLevelAppeared extends BaseTracking {
        public BaseLevelAppeared(String level) {
            eventName = "levelAppeared";
            try {
                parameters.put("level", level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseLevelAppeared addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    /**
     * BaseLevelComplete and BaseLevelFailed expose the same setters under the same keys and value
     * types. Keep the two in step when adding or changing a parameter.
     */
    public static class BaseLevelComplete extends BaseTracking {
        public BaseLevelComplete(String level) {
            eventName = "levelComplete";
            try {
                parameters.put("level", level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseLevelComplete addAchievement(String achievement) {
            try {
                parameters.put("achievement", achievement);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addAvgCombos(float avgCombos) {
            try {
                // The float is widened to double, so 0.1f is sent as 0.10000000149011612. NaN or
                // infinity makes the put throw, and "avgCombos" keeps its previous value.
                parameters.put("avgCombos", avgCombos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addCreatorId(String creatorId) {
            try {
                parameters.put("creatorId", creatorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addCustomCreated(boolean customCreated) {
            try {
                parameters.put("customCreated", customCreated);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addIteration(int iteration) {
            try {
                parameters.put("iteration", iteration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addLevelId(String levelId) {
            try {
                parameters.put("levelId", levelId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addMoves(int moves) {
            try {
                parameters.put("moves", moves);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addMovesLeft(int movesLeft) {
            try {
                parameters.put("movesLeft", movesLeft);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addObjectUsed(ArrayList<Object> objectUsed) {
            try {
                // The list goes through a Gson round trip. Each element is written by Gson
                // according to its runtime class, so a mixed list such as [3, "bomb"] becomes
                // [3,"bomb"]. A null list makes JSONArray throw, and "objectUsed" keeps its
                // previous value.
                parameters.put("objectUsed", new JSONArray(super.gson.toJson(objectUsed)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addRating(String rating) {
            try {
                parameters.put("rating", rating);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addScore(float score) {
            try {
                // Same float widening as addAvgCombos. NaN or infinity leaves "score" as it was.
                parameters.put("score", score);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addSpeed(int speed) {
            try {
                parameters.put("speed", speed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addStars(int stars) {
            try {
                parameters.put("stars", stars);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addTimeLeft(int timeLeft) {
            try {
                parameters.put("timeLeft", timeLeft);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelComplete addTurns(int turns) {
            try {
                parameters.put("turns", turns);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseLevelDiscarded extends BaseTracking {
        public BaseLevelDiscarded(String level) {
            eventName = "levelDiscarded";
            try {
                parameters.put("level", level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseLevelDiscarded addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


    }

    /**
     * Mirrors BaseLevelComplete setter for setter. Only the event name differs.
     */
    public static class BaseLevelFailed extends BaseTracking {
        public BaseLevelFailed(String level) {
            eventName = "levelFailed";
            try {
                parameters.put("level", level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseLevelFailed addAchievement(String achievement) {
            try {
                parameters.put("achievement", achievement);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addAvgCombos(float avgCombos) {
            try {
                // Same float widening as in BaseLevelComplete. NaN or infinity leaves "avgCombos"
                // as it was.
                parameters.put("avgCombos", avgCombos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addCreatorId(String creatorId) {
            try {
                parameters.put("creatorId", creatorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addCustomCreated(boolean customCreated) {
            try {
                parameters.put("customCreated", customCreated);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addIteration(int iteration) {
            try {
                parameters.put("iteration", iteration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addLevelId(String levelId) {
            try {
                parameters.put("levelId", levelId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addMoves(int moves) {
            try {
                parameters.put("moves", moves);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addMovesLeft(int movesLeft) {
            try {
                parameters.put("movesLeft", movesLeft);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addObjectUsed(ArrayList<Object> objectUsed) {
            try {
                // Same Gson round trip as in BaseLevelComplete. A null list leaves "objectUsed"
                // unchanged.
                parameters.put("objectUsed", new JSONArray(super.gson.toJson(objectUsed)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addRating(String rating) {
            try {
                parameters.put("rating", rating);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addScore(float score) {
            try {
                // Same float widening as addAvgCombos. NaN or infinity leaves "score" as it was.
                parameters.put("score", score);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addSpeed(int speed) {
            try {
                parameters.put("speed", speed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addStars(int stars) {
            try {
                parameters.put("stars", stars);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addTimeLeft(int timeLeft) {
            try {
                parameters.put("timeLeft", timeLeft);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelFailed addTurns(int turns) {
            try {
                parameters.put("turns", turns);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    /**
     * Holds a subset of the level-result setters plus addActiveBooster, which only this event has.
     */
    public static class BaseLevelStart extends BaseTracking {
        public BaseLevelStart(String level) {
            eventName = "levelStart";
            try {
                parameters.put("level", level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseLevelStart addAchievement(String achievement) {
            try {
                parameters.put("achievement", achievement);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelStart addActiveBooster(ArrayList<String> activeBooster) {
            try {
                // The booster names nest as a JSON array of strings. A null list leaves
                // "activeBooster" unchanged.
                parameters.put("activeBooster", new JSONArray(super.gson.toJson(activeBooster)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelStart addCreatorId(String creatorId) {
            try {
                parameters.put("creatorId", creatorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelStart addCustomCreated(boolean customCreated) {
            try {
                parameters.put("customCreated", customCreated);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelStart addDifficulty(String difficulty) {
            try {
                parameters.put("difficulty", difficulty);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelStart addIteration(int iteration) {
            try {
                parameters.put("iteration", iteration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseLevelStart addLevelId(String levelId) {
            try {
                parameters.put("levelId", levelId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseLevelTimeOut extends BaseTracking {
        /**
         * Sent with no parameters unless custom ones are added.
         */
        public BaseLevelTimeOut() {
            eventName = "levelTimeOut";
        }
    }

    public static class BasePawnMoved extends BaseTracking {
        public BasePawnMoved(String name) {
            eventName = "pawnMoved";
            try {
                parameters.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BasePawnMoved addDelta(String delta) {
            try {
                parameters.put("delta", delta);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addEnergy(String energy) {
            try {
                parameters.put("energy", energy);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addKind(String kind) {
            try {
                parameters.put("kind", kind);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addRarity(String rarity) {
            try {
                parameters.put("rarity", rarity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BasePawnMoved addReason(String reason) {
            try {
                parameters.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BasePerformanceStats extends BaseTracking {
        public BasePerformanceStats(String pointInGame, String previousPointInGame, long timeSincePreviousStep, long timeSinceStart, ArrayList<PerformanceMetric> metrics, String currentScene) {
            eventName = "performanceStats";
            try {
                // All keys are put in order inside one try. If one put throws, the keys already
                // written stay, and every later key is missing from the event, including metrics
                // and currentScene.
                parameters.put("pointInGame", pointInGame);
                parameters.put("previousPointInGame", previousPointInGame);
                parameters.put("timeSincePreviousStep", timeSincePreviousStep);
                parameters.put("timeSinceStart", timeSinceStart);
                JSONArray jsonArray = new JSONArray();
                // metrics must not be null, because the for-each would throw NullPointerException,
                // which is not caught here. An empty list sends an empty "metrics" array.
                for(PerformanceMetric metric : metrics) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", metric.getName());
                    // A NaN or infinite metric value makes its put throw. That abandons this
                    // metric, the rest of the list, the "metrics" key and "currentScene".
                    jsonObject.put("currentValue", metric.getCurrentValue());
                    jsonObject.put("maxValue", metric.getMaxValue());
                    jsonObject.put("averageValue", metric.getAverageValue());
                    jsonObject.put("totalValue", metric.getTotalValue());
                    // The array keeps the order of the metrics list. Each entry always has the
                    // same five keys: name, currentValue, maxValue, averageValue and totalValue.
                    jsonArray.put(jsonObject);
                }
                parameters.put("metrics", jsonArray);
                // currentScene is written last. Any earlier failure in this try leaves it out.
                parameters.put("currentScene", currentScene);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BasePerformanceStats addNextPointInGame(String nextPointInGame) {
            try {
                parameters.put("nextPointInGame", nextPointInGame);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BasePerformanceStats addSubPoints(ArrayList<PerformanceMetric.PerformanceSubPoints> subPoints) {
            try {
                // Same Gson round trip as addIterationReason, so the sub-points nest as a JSON
                // array. A null list makes JSONArray throw, and "subPoints" keeps its previous
                // value or stays absent.
                parameters.put("subPoints", new JSONArray(super.gson.toJson(subPoints)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseShare extends BaseTracking {
        public BaseShare(String platform) {
            eventName = "share";
            try {
                parameters.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseShare addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseShare addReason(String reason) {
            try {
                parameters.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BasePlayerLeagueChanged extends BaseTracking {
        /**
         * Has no built-in parameters. The league details must come from addCustomParameter.
         */
        public BasePlayerLeagueChanged() {
            eventName = "playerLeagueChanged";
        }

    }

    public static class BasePlayerDies extends BaseTracking {
        public BasePlayerDies(String level) {
            eventName = "playerDies";
            try {
                parameters.put("level", level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseSendGift extends BaseTracking {
        public BaseSendGift(String platform) {
            eventName = "sendGift";
            try {
                parameters.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseSendGift addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseTimeElapLoad extends BaseTracking {
        public BaseTimeElapLoad(int timeElap,String pointInGame) {
            eventName = "timeElapLoad";
            try {
                // The factory's timeElapsed is stored under "timeElap" as the int passed, with no
                // unit conversion.
                parameters.put("timeElap", timeElap);
                parameters.put("pointInGame", pointInGame);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseTimeElapLoad addStartPoint(String startPoint) {
            try {
                parameters.put("startPoint", startPoint);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseTimedAction extends BaseTracking {
        public BaseTimedAction(String timedAction) {
            eventName = "timedAction";
            try {
                parameters.put("timedAction", timedAction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseTimedAction addEffectMultiplier(float effectMultiplier) {
            try {
                // The float is widened to double when stored, so 1.1f is sent as
                // 1.100000023841858. NaN or infinity leaves the key unchanged.
                parameters.put("effectMultiplier", effectMultiplier);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseTimedAction addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseTimedAction addTimeToFinish(int timeToFinish) {
            try {
                parameters.put("timeToFinish", timeToFinish);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseTimedAction addTimedObject(String timedObject) {
            try {
                parameters.put("timedObject", timedObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseTimeoutDetected extends BaseTracking {
        public BaseTimeoutDetected(int timeElap,String pointInGame) {
            eventName = "timeoutDetected";
            try {
                // Same key and shape as BaseTimeElapLoad, "timeElap" plus "pointInGame", but under
                // a different event name.
                parameters.put("timeElap", timeElap);
                parameters.put("pointInGame", pointInGame);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseUIElementClicked extends BaseTracking {
        public BaseUIElementClicked(String element) {
            eventName = "uiElementClicked";
            try {
                parameters.put("element", element);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseUIElementClicked addType(String type) {
            try {
                parameters.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseUIElementClicked addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseUIElementClicked addScreenName(String screenName) {
            try {
                parameters.put("screenName", screenName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseUIElementClicked addGrade(int grade) {
            try {
                parameters.put("grade", grade);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The grade is stored as an int, so no float widening applies.
            return this;
        }
    }

    public static class BaseObjectStateChanged extends BaseTracking {
       public BaseObjectStateChanged(String changedObject, String status, String reason) {
            eventName = "objectStateChanged";
            try {
                parameters.put("changedObject", changedObject);
                parameters.put("status", status);
                // The three constructor keys share the map with addCustomParameter. A custom
                // "reason" or "status" would replace them.
                parameters.put("reason", reason);
          } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseObjectStateChanged addChangedProperties(String changedProperties) {
            try {
                parameters.put("changedProperties", changedProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseObjectStateChanged addAllSelectedChoices(String allSelectedChoices) {
            try {
                parameters.put("allSelectedChoices", allSelectedChoices);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseObjectStateChanged addAllChoiceResults(String allChoiceResults) {
            try {
                parameters.put("allChoiceResults", allChoiceResults);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseObjectStateChanged addSituation(String situation) {
            try {
                parameters.put("situation", situation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseObjectStateChanged addOptionConditions(String optionConditions) {
            try {
                parameters.put("optionConditions", optionConditions);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseObjectStateChanged addInvolvedParties(String involvedParties) {
            try {
                parameters.put("involvedParties", involvedParties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseRegister extends BaseTracking {
        public BaseRegister(String platform) {
            eventName = "register";
            try {
                parameters.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseTransitionToGame extends BaseTracking {
        public BaseTransitionToGame(String type) {
            eventName = "transitionToGame";
            try {
                parameters.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseTransitionToMenu extends BaseTracking {
        /**
         * Sent with no parameters unless custom ones are added.
         */
        public BaseTransitionToMenu() {
            eventName = "transitionToMenu";
        }
    }

    public static class BaseTutorialComplete extends BaseTracking {
        /**
         * Sent with no parameters unless custom ones are added.
         */
        public BaseTutorialComplete() {
            eventName = "tutorialComplete";
        }
    }

    public static class BaseTutorialSkipped extends BaseTracking {
        /**
         * Sent with no parameters unless custom ones are added.
         */
        public BaseTutorialSkipped() {
            eventName = "tutorialSkipped";
        }
    }

    public static class BaseMatchComplete extends BaseTracking {
        /**
         * The match events start empty. Item, label and match id are all optional.
         */
        public BaseMatchComplete() {
            eventName = "matchComplete";
        }

        public BaseMatchComplete addItemId(String itemId) {
            try {
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The item type is a single string here, unlike BaseMatchWon, where it is an array.
         */
        public BaseMatchComplete addItemType(String iType) {
            try {
                parameters.put("itemType", iType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchComplete addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchComplete addMatchId(String matchId) {
            try {
                parameters.put("matchId", matchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseMatchLost extends BaseTracking {
        public BaseMatchLost() {
            eventName = "matchLost";
        }

        public BaseMatchLost addItemId(String itemId) {
            try {
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The item type is a single string, the same as in BaseMatchComplete and BaseMatchTie.
         */
        public BaseMatchLost addItemType(String iType) {
            try {
                parameters.put("itemType", iType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchLost addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchLost addMatchId(String matchId) {
            try {
                parameters.put("matchId", matchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseMatchTie extends BaseTracking {
        public BaseMatchTie() {
            eventName = "matchTie";
        }

        public BaseMatchTie addItemId(String itemId) {
            try {
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The item type is a single string, the same as in BaseMatchComplete and BaseMatchLost.
         */
        public BaseMatchTie addItemType(String iType) {
            try {
                parameters.put("itemType", iType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchTie addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchTie addMatchId(String matchId) {
            try {
                parameters.put("matchId", matchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseMatchWon extends BaseTracking {
        public BaseMatchWon() {
            eventName = "matchWon";
        }

        public BaseMatchWon addItemId(String itemId) {
            try {
                parameters.put("itemId", itemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchWon addItemType(ArrayList<String> iType) {
            try {
                // Unlike the other match events, "itemType" here is a JSON array built from a
                // list, not a single string. Anything reading these events must handle both shapes
                // under the same key.
                parameters.put("itemType", new JSONArray(super.gson.toJson(iType)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchWon addLabel(String label) {
            try {
                parameters.put("label", label);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMatchWon addMatchId(String matchId) {
            try {
                parameters.put("matchId", matchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseMilestoneAchieved extends BaseTracking {
        public BaseMilestoneAchieved(String name) {
            eventName = "milestoneAchieved";
            try {
                parameters.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseMilestoneAchieved addIteration(int iteration) {
            try {
                parameters.put("iteration", iteration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMilestoneAchieved addScore(float score) {
            try {
                // Same float widening as the level events. NaN or infinity leaves "score" as it
                // was.
                parameters.put("score", score);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMilestoneAchieved addLocation(String location) {
            try {
                parameters.put("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseMilestoneAchieved addMilestoneDescription(String msDescription) {
            try {
                // The milestone description goes out under "description".
                parameters.put("description", msDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseNotificationDismissed extends BaseTracking {
        public BaseNotificationDismissed(String notification_id) {
            eventName = "notificationDismissed";
            try {
                // The factory's uniqueNotificationId is stored under "uniqueNotificationId". The
                // other three notification events use the same key.
                parameters.put("uniqueNotificationId", notification_id);
                // The type is always "local". All four notification events write this constant and
                // give no way to report another type.
                parameters.put("type", "local");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseNotificationOpened extends BaseTracking {
        public BaseNotificationOpened(String notification_id, boolean did_launch_app) {
            eventName = "notificationOpened";
            try {
                parameters.put("uniqueNotificationId", notification_id);
                parameters.put("didLaunchApp", did_launch_app);
                // Set after didLaunchApp in the same try. A failure in an earlier put would skip
                // it.
                parameters.put("type", "local");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseNotificationReceived extends BaseTracking {
        public BaseNotificationReceived(String notification_id) {
            eventName = "notificationReceived";
            try {
                parameters.put("uniqueNotificationId", notification_id);
                parameters.put("type", "local");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseNotificationSent extends BaseTracking {
        public BaseNotificationSent(String notification_id) {
            eventName = "notificationSent";
            try {
                parameters.put("uniqueNotificationId", notification_id);
                parameters.put("type", "local");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseWalletInventoryEvent extends BaseTracking {
        public BaseWalletInventoryEvent(String reason, String location) {
            eventName = "updatePlayerData";
            try {
                // "reason" and "location" are required for this event. Wallet and inventory are
                // optional and may be added separately or together.
                parameters.put("reason", reason);
                parameters.put("location", location);
                // This event is always sent under the name "updatePlayerData" with trackingOnly
                // set to true. It never carries any other value for that flag.
                parameters.put("trackingOnly", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public BaseWalletInventoryEvent addWallet(ArrayList<TrackingCurrency> wallet) {
            Map<String, Object> tmpMap = new HashMap<>();
            try {
                // The Gson round trip happens before "wallet" is written. If a null list makes
                // JSONArray throw, the whole wallet entry keeps its previous value or stays
                // absent.
                tmpMap.put("currencies", new JSONArray(super.gson.toJson(wallet)));
                // The offset is always 0 for this event. Callers have no way to set it.
                tmpMap.put("offset", 0);
                // Each call replaces the whole "wallet" entry. Currencies from an earlier call are
                // not merged, so pass the full list in one call.
                parameters.put("wallet", tmpMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseWalletInventoryEvent addInventory(ArrayList<TrackingItem> inventory) {
            Map<String, Object> tmpMap = new HashMap<>();
            try {
                // Same round trip as addWallet. A null list leaves "inventory" unchanged.
                tmpMap.put("items", new JSONArray(super.gson.toJson(inventory)));
                // The offset is always 0 here too.
                tmpMap.put("offset", 0);
                // Each call replaces the whole "inventory" entry. Items from an earlier call are
                // not merged.
                parameters.put("inventory", tmpMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public BaseWalletInventoryEvent addReasonDetails(String reasonDetails) {
            try {
                // Uses the same "reasonDetails" key as BaseIAPPurchased.addReasonDetails.
                parameters.put("reasonDetails", reasonDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The body is the same as in the base method. It is overridden only to return
         * BaseWalletInventoryEvent, so a chain can carry on into addWallet, addInventory or
         * addReasonDetails.
         */
        @Override
        public BaseWalletInventoryEvent addTransactionId(String tId) {
            try {
                parameters.put("transactionId", tId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static  class BaseLevelUp extends BaseTracking {
        public BaseLevelUp(String level,String objectId) {
            eventName = "levelUp";
            try {
                // The level is a string here, matching the level events, even when it holds a
                // number.
                parameters.put("level", level);
                parameters.put("objectId", objectId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The source id, if applicable.
         *
         * @param sourceId The source id.
         * @return the event
         */
        public BaseLevelUp addSourceId(String sourceId) {
            try {
                parameters.put("sourceId", sourceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The unique ID of the object leveled up.
         *
         * @param objectUniqueId The unique id of the object leveled up.
         * @return the event
         */
        public BaseLevelUp addObjectUniqueId(String objectUniqueId) {
            try {
                parameters.put("objectUniqueId", objectUniqueId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The unique ID of the source.
         *
         * @param sourceUniqueId The unique ID of the source.
         * @return the event
         */
        public BaseLevelUp addSourceUniqueId(String sourceUniqueId) {
            try {
                parameters.put("sourceUniqueId", sourceUniqueId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The type of the object unique ID.
         *
         * @param objectUniqueIdType The type of the object unique ID.
         * @return the event
         */
        public BaseLevelUp addObjectUniqueIdType(String objectUniqueIdType) {
            try {
                parameters.put("objectUniqueIdType", objectUniqueIdType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The ID of the skill that was leveled up.
         *
         * @param skillId The ID of the skill that was leveled up.
         * @return the event
         */
        public BaseLevelUp addSkillId(String skillId) {
            try {
                parameters.put("skillId", skillId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseLevelRate extends BaseTracking {
        public BaseLevelRate(String levelId,String creatorId) {
            eventName = "levelRate";
            try {
                parameters.put("levelId", levelId);
                // Both keys are required. The rating is optional and numeric.
                parameters.put("creatorId", creatorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The rating given to the level.
         *
         * @param r the rating
         * @return the event
         */
        public BaseLevelRate addRating(float r) {
            try {
                // The rating is sent as a number here. BaseLevelComplete and BaseLevelFailed send
                // "rating" as a string, so the key's type depends on the event.
                parameters.put("rating", r);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseLevelDownload extends BaseTracking {
        public BaseLevelDownload(String levelId,String creatorId) {
            eventName = "levelDownload";
            try {
                parameters.put("levelId", levelId);
                // Same two required keys as BaseLevelRate, under the name "levelDownload".
                parameters.put("creatorId", creatorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The rating of the downloaded level.
         *
         * @param r the rating
         * @return the event
         */
        public BaseLevelDownload addRating(float r) {
            try {
                // Sent as a number, the same as in BaseLevelRate. NaN or infinity leaves the key
                // unset.
                parameters.put("rating", r);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    public static class BaseLevelCreate extends BaseTracking {
        public BaseLevelCreate(String levelId,String level,String creatorId) {
            eventName = "levelCreate";
            try {
                parameters.put("levelId", levelId);
                parameters.put("level", level);
                // Sent with all three keys set together. A failure on one put skips the keys after
                // it.
                parameters.put("creatorId", creatorId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class BaseUpgrade extends BaseTracking {
        public BaseUpgrade(String upgradeId,String level) {
            eventName = "upgrade";
            try {
                parameters.put("upgradeId", upgradeId);
                // The level is stored as the string passed, matching BaseLevelUp.
                parameters.put("level", level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A key describing the upgrade.
         *
         * @param key the key
         * @return the event
         */
        public BaseUpgrade addKey(String key) {
            try {
                parameters.put("key", key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The number of times the player has done this, including this attempt.
         *
         * @param iteration The number of times the player has done this, including this attempt.
         * @return the event
         */
        public BaseUpgrade addIteration(int iteration) {
            try {
                // The count includes the current attempt, so the first upgrade sends 1.
                parameters.put("iteration", iteration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The reason the upgrade was performed, if applicable.
         *
         * @param reason The reason the upgrade was performed, if applicable.
         * @return the event
         */
        public BaseUpgrade addReason(String reason) {
            try {
                parameters.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * The achievement achieved, if any.
         *
         * @param achievement The achievement achieved, if any.
         * @return the event
         */
        public BaseUpgrade addAchievement(String achievement) {
            try {
                parameters.put("achievement", achievement);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }
}
