/*
 * Wraps a localization response and keeps its data object. processData sends that object to
 * LocalizationManager when the action is "request". For "notavailable" it notifies the SDK's
 * localization callbacks, and it ignores any other action.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.localization.LocalizationManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONObject;

public class LocalizationResponseEvent extends ResponseEvent {
    private JSONObject localizationJSON;

    LocalizationResponseEvent(ResponseEvent event)
    {
        try
        {
            if(event.responseData != null)
            {
                // Holds the same JSONObject as responseData, not a string copy.
                localizationJSON = event.responseData;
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

    @Override
    public void processData(Context context)
    {
        LoggingUtil.d("Processing data for LocalizationResponseEvent");
        // The action is normalized once, so "NotAvailable " matches the second branch.
        String action = getAction().toLowerCase().trim();
        if(action.equals("request")) {
            LocalizationManager.getInstance(context).processRequestLocalizationResponse(localizationJSON);
        }
        else if(action.equals("notavailable")) {
            PelradexSDK.getInstance(context).getLocalizationCallbacks().localizationNotAvailable();
        }
    }
}
