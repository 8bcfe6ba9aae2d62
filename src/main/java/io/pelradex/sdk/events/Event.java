/*
 * Builds the JSON payload for one SDK event and carries its send state: a name, id, timestamp,
 * queued flag, retry reason and a token read from the SDK singleton. Values go into two Gson
 * JsonObject maps, data and customData, through overloaded add methods. Each method creates its
 * map if it is missing and logs and swallows any exception. org.json arrays and objects are
 * converted to Gson by printing them and parsing the text again. The typed getters return 0, false
 * or null when a key is absent or will not convert. handleNetworkError is an empty hook for
 * subclasses.
 */
package io.pelradex.sdk.events;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event {
    private long eventId;
    private long timestamp;
    private String name;
    /**
     * The field initializer runs for both constructors, so this flag starts false even when the
     * no-argument constructor is used.
     */
    private boolean isNetworkErrorHandled = false;
    private boolean queued;
    /**
     * Set only by the Context constructor. The JSONArray and JSONObject overloads of addData and
     * addCustomData parse through it.
     */
    private JsonParser jsonParser;
    private String spilToken;
    private String retryReason;
    public JsonObject data;
    public JsonObject customData;
    /**
     * Static, so setTAG changes the value seen by every Event and subclass, not just one instance.
     */
    private static String TAG = "Event";

    public boolean isNetworkErrorHandled()
    {
        return isNetworkErrorHandled;
    }

    public void setNetworkErrorHandled(boolean isNetworkErrorHandled) {
        this.isNetworkErrorHandled = isNetworkErrorHandled;
    }

    /**
     * Empty in this class, so calling it on a plain Event has no effect. Any behavior comes from a
     * subclass override.
     */
    public void handleNetworkError(Context context)
    {
        //to override
    }

    public void setRetryReason(String retryReason) {
        LoggingUtil.d("Event setRetryReason: " + retryReason);
        this.retryReason = retryReason;
    }

    public String getRetryReason(){
        return this.retryReason;
    }

    /**
     * The literal comes first, so a null retryReason (as left by the no-argument constructor)
     * returns true instead of throwing. Only the exact empty string set by the Context constructor
     * counts as having no reason.
     */
    public boolean hasRetryReason(){

        return !"".equals(this.retryReason);
    }

    /**
     * Leaves data, customData, jsonParser, retryReason and spilToken null and timestamp 0. The add
     * methods recreate data and customData when they are first used.
     */
    public Event(){}

    public Event(Context context)
    {
        data = new JsonObject();
        customData = new JsonObject();
        // Wall-clock milliseconds at construction. setTimestamp can replace it later, for example
        // when an event is restored.
        timestamp = System.currentTimeMillis();
        queued = false;
        jsonParser = new JsonParser();
        // The empty string is the "no reason" marker that hasRetryReason tests for.
        retryReason = "";
        // Read once here. Because the event keeps its own String reference, a token the SDK
        // obtains later does not reach events that already exist.
        spilToken = PelradexSDK.getInstance(context).getPelradexToken();
    }

    public String getSpilToken(){
        return spilToken;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isQueued() {
        return queued;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Putting the same key twice replaces the earlier value, since Gson's JsonObject keeps one
     * entry per key. A failure is only logged, and the key is then left unset.
     */
    public void addCustomData(String key, String value)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            customData.addProperty(key,value);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, int value)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            customData.addProperty(key,value);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, long value)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            customData.addProperty(key,value);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, double value)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            customData.addProperty(key,value);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, boolean value)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            customData.addProperty(key,value);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    /**
     * Gson stores the given element itself, so later changes to object show up in customData.
     */
    public void addCustomData(String key, JsonObject object)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            customData.add(key,object);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, JsonArray array)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            customData.add(key,array);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, JSONArray array)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            // The org.json array is printed and re-parsed into an independent Gson array, for
            // example ["a",1] becomes a JsonArray with the same two elements. Later edits to the
            // original do not carry over. A parse failure or a failed cast ends in the catch.
            JsonArray jsonArray = (JsonArray) jsonParser.parse(array.toString());
            customData.add(key, jsonArray);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, JSONObject obj)
    {
        try
        {
            if(customData == null)
            {
                customData = new JsonObject();
            }
            JsonObject jsonObject = (JsonObject) jsonParser.parse(obj.toString());
            customData.add(key, jsonObject);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    /**
     * Writes to data rather than customData and has fewer overloads. An int argument, such as
     * addData("level", 3), resolves to the long version.
     */
    public void addData(String key, String value)
    {
        try
        {
            if(data == null)
            {
                data = new JsonObject();
            }
            data.addProperty(key,value);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addData(String key, long value)
    {
        try
        {
            if(data == null)
            {
                data = new JsonObject();
            }
            data.addProperty(key,value);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addData(String key, JSONArray array)
    {
        try
        {
            if(data == null)
            {
                data = new JsonObject();
            }
            JsonArray jsonArray = (JsonArray) jsonParser.parse(array.toString());
            data.add(key, jsonArray);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addData(String key, JSONObject obj)
    {
        try
        {
            if(data == null)
            {
                data = new JsonObject();
            }
            JsonObject jsonObject = (JsonObject) jsonParser.parse(obj.toString());
            data.add(key, jsonObject);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addData(String key, boolean value)
    {
        try
        {
            if(data == null)
            {
                data = new JsonObject();
            }
            data.addProperty(key,value);
        }
        catch(Exception e)
        {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    /**
     * Returns 0 when customData is null, the key is absent, or the value does not convert, so a
     * stored 0 and a missing key look alike. A string value such as "5" is parsed by Gson and
     * gives 5.
     */
    public int getCustomDataAsInt(String key)
    {
        try
        {
            if(customData != null && customData.has(key))
            {
                return customData.get(key).getAsInt();
            }
        }
        catch(Exception e)
        {
            LoggingUtil.e("error getting data " + e.getMessage());
        }

        return 0;
    }

    /**
     * Returns false when the key is missing or conversion throws. A string value is read with
     * Boolean parsing, so "true" in any letter case gives true.
     */
    public boolean getCustomDataAsBoolean(String key)
    {
        try
        {
            if(customData != null && customData.has(key))
            {
                return customData.get(key).getAsBoolean();
            }
        }
        catch(Exception e)
        {
            LoggingUtil.e("error getting data " + e.getMessage());
        }

        return false;
    }

    /**
     * Numbers come back as text, for example 5 becomes "5". An object or array value makes
     * getAsString throw, which is caught, and the method returns null.
     */
    public String getCustomDataAsString(String key)
    {
        try
        {
            if(customData != null && customData.has(key))
            {
                return customData.get(key).getAsString();
            }
        }
        catch(Exception e)
        {
            LoggingUtil.e("error getting data " + e.getMessage());
        }

        return null;
    }

    /**
     * Follows the same rules as getCustomDataAsString, but reads the data map.
     */
    public String getData(String key)
    {
        try
        {
            if(data != null && data.has(key))
            {
                return data.get(key).getAsString();
            }
        }
        catch(Exception e)
        {
            LoggingUtil.e("error getting data " + e.getMessage());
        }

        return null;
    }

    @Override
    public String toString() {
        // customData prints as an empty string when it is null. The data map is never part of this
        // text.
        String customDataStr = "";
        if(customData != null)
        {
            customDataStr = customData.toString();
        }

        // Locale.ENGLISH keeps the number formatting the same on every device.
        return String.format(Locale.ENGLISH, "Event: name=%s, id=%s, queued=%b, ts=%d, retryReason=%s, customData=%s", name, eventId, queued, timestamp, retryReason, customDataStr);
    }

    public static String getTAG() {
        return TAG;
    }

    public static void setTAG(String TAG) {
        Event.TAG = TAG;
    }
}
