/*
 * Copies the base event's name, type, action, message and data without parsing anything.
 * processData handles only the actions "lockerror", "dropped" and "syncerror", routing each to
 * UserDataManager. Any other action, including plain mission data, does nothing here.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

public class MissionDataResponseEvent extends ResponseEvent {
    MissionDataResponseEvent(ResponseEvent event)
    {
        try
        {
            setName(event.getName());
            setType(event.getType());
            setAction(event.getAction());
            setMessage(event.getMessage());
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
        LoggingUtil.d("Processing data for MissionDataResponseEvent");

        // The action is lower-cased and trimmed before matching. Only "dropped" passes the message
        // along.
        switch(getAction().toLowerCase().trim()) {
            case "lockerror":
                UserDataManager.getInstance(context).processLockError();
                break;
            case "dropped":
                UserDataManager.getInstance(context).processDroppedResponse(getMessage());
                break;
            case "syncerror":
                UserDataManager.getInstance(context).processSyncError();
                break;
        }
    }
}
