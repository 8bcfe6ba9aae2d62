/*
 * Handles the tail of the local notification flow. NotificationScheduleReceiver turns an alarm
 * into a NotificationJob, whose onRunJob shows the notification and reports notificationReceived.
 * When the user taps it, the launch intent reaches processNotificationIntent. That method reports
 * notificationOpened and hands any reward data to Unity.
 */
package io.pelradex.sdk.pushnotifications;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Shows the local notifications that were scheduled (NotificationJob) and handles the game's
 * start from a tapped notification.
 */
public class NotificationManager {

    /**
     * A notification's launch intent carries its "uniqueNotificationID" and, for a reward
     * notification, its "notificationData": the opening is tracked and the data goes to the game.
     */
    public static void processNotificationIntent(Context context, Intent intent) {
        // An intent without the id is an ordinary launch, so nothing is tracked for it.
        if (intent == null || !intent.hasExtra("uniqueNotificationID")) {
            return;
        }

        LoggingUtil.d("Game opened from notification " + intent.getStringExtra("uniqueNotificationID"));
        // The event goes out before any data is forwarded, and with true, where the received and
        // dismissed events pass false.
        PelradexSDK.getInstance(context).sendNotificationEvent(intent.getStringExtra("uniqueNotificationID"), "notificationOpened", true);

        // A notification without data sends only the tracking event.
        if (intent.hasExtra("notificationData")) {
            PelradexSDK.getInstance(context).getNotificationDataCallbacks().sendNotificationRewards(intent.getStringExtra("notificationData"));
        }
    }

    /**
     * Scheduled by NotificationScheduleReceiver when a local notification is due; shows it.
     */
    public static class NotificationJob extends Job {

        /**
         * NotificationScheduleReceiver builds its job request with this constant, so the tag in
         * the request and here is always the same.
         */
        public static final String TAG = "pelradexNotifications";

        @NonNull
        @Override
        protected Result onRunJob(@NonNull Params params) {
            PersistableBundleCompat extras = params.getExtras();
            // A missing id gives null, and that null goes to both the shown notification and the
            // event.
            String uniqueNotificationID = extras.getString("notificationId", null);

            // The request code defaults to 1 here and in the receiver, so notifications scheduled
            // without one share that code.
            NotificationUtil.showLocalNotification(getContext(),
                    extras.getString("notificationTitle", null),
                    extras.getString("notificationMessage", null),
                    uniqueNotificationID,
                    extras.getInt("notificationRequestCode", 1));
            PelradexSDK.getInstance(getContext()).sendNotificationEvent(uniqueNotificationID, "notificationReceived", false);

            // Returned even when an extra was missing, so the job is not rescheduled.
            return Result.SUCCESS;
        }
    }
}
