/*
 * Routes a notification reply to NotificationUtil according to its action, passing along the
 * wrapped JSON or values read from it.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.pushnotifications.NotificationUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.Date;

/**
 * "show" and "hide" hand the data to NotificationUtil as a notification payload (title, message,
 * uniqueNotificationID, action, notificationData, destination); "schedule" sets a local
 * notification (title, message, notificationId) "delay" seconds from now; "cancel" removes the
 * one with "notificationId".
 */
public class NotificationResponseEvent extends ResponseEvent {

    NotificationResponseEvent(ResponseEvent event)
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
        LoggingUtil.d("Processing data for NotificationResponseEvent");

        // The action is lower-cased and trimmed before matching. An action that matches none of
        // the cases is dropped without any log.
        switch (getAction().toLowerCase().trim()) {
            case "show":
                NotificationUtil.processNotificationForShowing(context, responseData);
                break;
            case "hide":
                NotificationUtil.processNotificationForHidden(context, responseData);
                break;
            case "schedule":
                // delay is in seconds and is multiplied by 1000 to get milliseconds, so a delay of
                // 3600 schedules one hour after the current clock time. A missing delay reads as
                // 0, which schedules for now. A missing title or message becomes "", and a missing
                // notificationId becomes 0.
                NotificationUtil.scheduleLocalNotification(new Date(System.currentTimeMillis() + responseData.optLong("delay") * 1000),
                        context, responseData.optString("title"), responseData.optString("message"), responseData.optInt("notificationId"));
                break;
            case "cancel":
                // A missing notificationId reads as 0, so the cancel then targets id 0.
                NotificationUtil.cancelLocalNotification(context, responseData.optInt("notificationId"));
                break;
        }
    }
}
