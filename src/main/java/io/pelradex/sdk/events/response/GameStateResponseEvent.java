/*
 * Wraps a game-state response by copying the base event's fields and keeping its data as a JSON
 * string. processData picks a user-data handler from the action. "update" and "otherusers" pass
 * the same string to different game-state handlers. "dropped" passes the message, two other
 * actions call handlers with no argument, and any other action does nothing.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

public class GameStateResponseEvent extends ResponseEvent {
    private String gameStateData;

    GameStateResponseEvent(ResponseEvent event)
    {
        try
        {
            if(event.responseData != null)
            {
                // Stays null when there is no data, and that null is what the update handlers then
                // receive.
                gameStateData = event.responseData.toString();
            }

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
        LoggingUtil.d("Processing data for GameStateResponseEvent");
        // The action is lower-cased and trimmed first, so " LockError " matches "lockerror".
        // Unlisted actions fall through with no effect.
        switch(getAction().toLowerCase().trim()) {
            case "update":
                UserDataManager.getInstance(context).getGameStateManager().processMyGameStateResponse(gameStateData);
                break;
            case "otherusers":
                UserDataManager.getInstance(context).getGameStateManager().processOtherUsersGameStateResponse(gameStateData);
                break;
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
