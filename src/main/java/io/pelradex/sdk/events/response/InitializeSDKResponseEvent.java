/*
 * Pulls the initialization settings out of a response and replays them into InitializationManager.
 * Features, uid change, game version and the event list are read only for the action "initialize".
 * processData forwards each one that is non-null in a fixed order, and then always calls
 * initFeatures on the SDK, even when none were present.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.initialization.InitializationManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitializeSDKResponseEvent extends ResponseEvent
{
    /**
     * These fields are package-private and stay null when their key is absent or the action is not
     * "initialize".
     */
    JSONArray features;
    JSONObject uidChange;
    JSONObject gameVersion;
    JSONArray whitelistedEvents;

    InitializeSDKResponseEvent(ResponseEvent event)
    {
        try
        {
            // Unlike the other response events, this match is exact and case-sensitive:
            // "Initialize" or " initialize" skips extraction, so processData forwards nothing
            // before initFeatures.
            if(event.responseData != null && event.getAction().equals("initialize"))
            {
                if(event.responseData.has("features"))
                {
                    features = event.responseData.getJSONArray("features");
                }

                if(event.responseData.has("uidChange"))
                {
                    uidChange = event.responseData.getJSONObject("uidChange");
                }

                if(event.responseData.has("gameVersion"))
                {
                    gameVersion = event.responseData.getJSONObject("gameVersion");
                }

                if(event.responseData.has("whitelistedEvents"))
                {
                    whitelistedEvents = event.responseData.getJSONArray("whitelistedEvents");
                }
            }

            setName(event.getName());
            setType(event.getType());
            setAction(event.getAction());
            responseData = event.responseData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public JSONObject getGameVersion()
    {
        return  this.gameVersion;
    }

    public JSONObject getUidChange()
    {
        return  this.uidChange;
    }

    @Override
    public void processData(Context context)
    {
        LoggingUtil.d("Processing data for InitializeSDKResponseEvent");
        if(this.features != null)
        {
            InitializationManager.processFeaturesInitialisation(context, this.features);
        }

        if(this.uidChange != null)
        {
            InitializationManager.processUidChange(context, this.uidChange);
        }

        if(this.gameVersion != null)
        {
            InitializationManager.processGameVersionStatus(context, this.gameVersion);
        }

        if(this.whitelistedEvents != null)
        {
            InitializationManager.processWhitelistedEvents(context, this.whitelistedEvents);
        }

        // Runs last and unconditionally, after whichever of the four handlers above were called.
        PelradexSDK.getInstance(context).initFeatures();
    }
}
