/*
 * Base response event and the factory that turns a raw server response string into a typed event.
 * Build reads the common fields into a plain ResponseEvent, then picks a subclass from the
 * lower-cased, trimmed type. The subclass constructor parses the data and copies the base fields
 * over. processData on the result carries out the action, and the base version does nothing.
 * setIds also registers each id with FeaturesUtil as a feature version, and the string helpers
 * render the event for logs and notifications.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;
import android.util.Log;

import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseEvent extends Event {

    private static String TAG = "ResponseEvent";
    /**
     * Starts as an empty object, so subclasses can call has() on it without a null check when the
     * response had no "data".
     */
    public JSONObject responseData = new JSONObject();
    public JSONObject ids = new JSONObject();
    private String action = "";
    private String type = "";
    private String message = "";
    /**
     * Segments and serviceData are kept as raw strings, and an absent key leaves "".
     */
    private String segments = "";
    private String serviceData = "";

    /**
     * Returns null, and logs the raw text, when the text is not a JSON object; one that lacks
     * "name" is logged the same way and gives a base event with no name. Every other field is
     * optional and keeps its default of "" or an empty JSONObject.
     */
    public static ResponseEvent Build(String response) {
        ResponseEvent responseEvent = null;

        try {
            JSONObject respObj = new JSONObject(response);
            // Created before "name" is read, so a later failure, such as a "data" value that is
            // not an object, also returns this partly filled base event.
            responseEvent = new ResponseEvent();

            responseEvent.setName(respObj.getString("name"));

            if (respObj.has("type")) {
                responseEvent.setType(respObj.getString("type"));
            }

            if (respObj.has("action")) {
                responseEvent.setAction((respObj.getString("action")));
            }

            if (respObj.has("message")) {
                responseEvent.setMessage(respObj.getString("message"));
            }

            if (respObj.has("data")) {
                responseEvent.responseData = respObj.getJSONObject("data");
            }

            if (respObj.has("ids")) {
                responseEvent.setIds(respObj.getJSONObject("ids"));
            }

            if (respObj.has("segments")) {
                responseEvent.setSegments(respObj.getString("segments"));
            }

            if (respObj.has("serviceData")) {
                responseEvent.setServiceData(respObj.getString("serviceData"));
            }

            // An unknown or missing type matches no case, and the base event is returned. When a
            // subclass constructor catches its own exception, as MissionResponseEvent does, Build
            // still returns that subclass, with its name and action left at their defaults.
            switch (responseEvent.getType().toLowerCase().trim()) {
                case "advertisement":
                    responseEvent = new AdvertisementResponseEvent(responseEvent);
                    break;
                case "assetbundles":
                    responseEvent = new AssetBundlesResponseEvent(responseEvent);
                    break;
                case "authentication":
                    responseEvent = new SocialLoginResponseEvent(responseEvent);
                    break;
                case "iap":
                    responseEvent = new IAPResponseEvent(responseEvent);
                    break;
                case "gameconfig":
                    responseEvent = new ConfigResponseEvent(responseEvent);
                    break;
                case "gamedata":
                    responseEvent = new GameDataResponseEvent(responseEvent);
                    break;
                case "gamestate":
                    responseEvent = new GameStateResponseEvent(responseEvent);
                    break;
                case "missiondata":
                    responseEvent = new MissionDataResponseEvent(responseEvent);
                    break;
                case "missions":
                    responseEvent = new MissionResponseEvent(responseEvent);
                    break;
                case "localization":
                    responseEvent = new LocalizationResponseEvent(responseEvent);
                    break;
                case "moreapps":
                    responseEvent = new MoreAppsResponseEvent(responseEvent);
                    break;
                case "notification":
                    responseEvent = new NotificationResponseEvent(responseEvent);
                    break;
                case "overlay":
                    responseEvent = new OverlayResponseEvent(responseEvent);
                    break;
                case "playerdata":
                    responseEvent = new PlayerDataResponseEvent(responseEvent);
                    break;
                case "promotions":
                    responseEvent = new PromotionsResponseEvent(responseEvent);
                    break;
                case "reward":
                    responseEvent = new RewardResponseEvent(responseEvent);
                    break;
                case "sdk":
                    responseEvent = new InitializeSDKResponseEvent(responseEvent);
                    break;
                case "serverdata":
                    responseEvent = new ServerDataResponseEvent(responseEvent);
                    break;
                case "userdata":
                    responseEvent = new UserDataResponseEvent(responseEvent);
                    break;
            }

        } catch (Exception e) {
            // Null or empty input is logged as "Null"; otherwise the raw text is appended to the
            // message.
            LoggingUtil.e("Error building response event: " + e.getMessage() + "\nFrom response value: " + (response == null || response.isEmpty() ? "Null" : response));
        }

        return responseEvent;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getIds() {
        return ids;
    }

    public String getMessage() {
        return message;
    }

    public String getSegments() {
        return segments;
    }

    public String getServiceData() {
        return serviceData;
    }

    public String getType() {
        return type;
    }

    @Override
    public void addData(String key, JSONObject value) {
        try {
            // A null key makes put throw; that exception is printed, and the data stays unchanged.
            this.responseData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here. Each subclass overrides it to act on its parsed data, and an event of
     * unknown type ends up in this version.
     */
    public void processData(Context context){

    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIds(JSONObject ids) {
        this.ids = ids;

        // The ids object is stored first either way. Each key is then passed with its value read
        // as a long. A non-numeric value throws and stops the loop, but ids registered before it
        // stay registered.
        if (ids.length() != 0) {
            try {
                for (int i = 0; i < ids.names().length(); i++) {
                    FeaturesUtil.setFeatureVersionId(ids.names().getString(i), ids.getLong(ids.names().getString(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSegments(String segments) {
        this.segments = segments;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toJSONString(boolean prettyPrint) {
        try {
            JSONObject result = new JSONObject();
            result.put("name", this.getName());
            result.put("action", this.getAction());
            result.put("type", this.getType());
            result.put("data", this.responseData);

            if (prettyPrint) {
                // toString(1) indents each nesting level by one space.
                return result.toString(1);
            } else {
                return result.toString();
            }

        } catch (Exception e) {
            Log.e(TAG, "cannot parse response event to json " + e.getMessage());
        }

        // Returned when building or printing the JSON fails.
        return "";
    }

    @Override
    public String toString() {
        return "name=" + this.getName() + "; " +
                "action=" + this.getAction() + "; " +
                "type=" + this.getType() + "; " +
                "ids=" + this.getIds() + "; " +
                "segments=" + this.getSegments() + "; " +
                "serviceData=" + this.getServiceData() + "; " +
                "data=" + this.responseData.toString();
    }

    public String toStringNotification() {
        try {
            // Data keeps only "eventData" when present. When it is absent the result is, for
            // example, {"name":"n","action":"a","type":"t","data":{}}.
            return "{" +
                    "\"name\":\"" + this.getName() + "\"," +
                    "\"action\":\"" + this.getAction() + "\"," +
                    "\"type\":\"" + this.getType() + "\"," +
                    "\"data\":" + (this.responseData.has("eventData") ? "{\"eventData\":" + this.responseData.get("eventData").toString() + "}" : "{}") +
                    "}";
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        return "";
    }
}
