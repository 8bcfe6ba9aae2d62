/*
 * Wraps a configuration response by copying the base event's name, type, action and response data,
 * and keeps that data as a JSON string. processData passes the string to ConfigManager whatever
 * the action is.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.config.ConfigManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

public class ConfigResponseEvent extends ResponseEvent {
    private String configJSON;

    ConfigResponseEvent(ResponseEvent event)
    {

        try
        {
            if(event.responseData != null)
            {
                // When the response carries no data, configJSON stays null, and processConfigJSON
                // then receives null.
                configJSON = event.responseData.toString();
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

    public String getConfigJSON(){
        return configJSON;
    }

    @Override
    public void processData(Context context)
    {
        LoggingUtil.d("Processing data for ConfigResponseEvent");
        ConfigManager.getInstance(context).processConfigJSON(configJSON);
    }
}
