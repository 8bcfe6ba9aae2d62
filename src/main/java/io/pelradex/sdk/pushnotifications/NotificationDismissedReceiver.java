/*
 * Broadcast receiver that reports a dismissed notification to the SDK as a notificationDismissed
 * event.
 */
package io.pelradex.sdk.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.pelradex.sdk.PelradexSDK;

/**
 * Receives the delete intent of a shown notification (the user cleared it) and tracks it.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null when the intent lacks the id, and that null is passed on;
        // the last argument is false, as for the received event.
        PelradexSDK.getInstance(context).sendNotificationEvent(intent.getStringExtra("uniqueNotificationID"), "notificationDismissed", false);
    }
}
