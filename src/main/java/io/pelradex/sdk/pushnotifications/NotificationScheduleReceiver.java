/*
 * Alarm receiver that copies the notification's title, message, id and request code from the
 * intent into job extras. It then schedules a NotificationJob to run at once, and that job shows
 * the notification.
 */
package io.pelradex.sdk.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import io.pelradex.sdk.PelradexSDK;

/**
 * Receives the alarm that NotificationUtil.scheduleLocalNotification sets and hands the
 * notification to a NotificationJob that runs at once and shows it.
 */
public class NotificationScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm may wake a process in which the SDK, and with it the job manager, is not set up yet.
        PelradexSDK.getInstance(context);

        // Intent extras cannot go to a job directly, so each value is copied into a
        // PersistableBundleCompat under the key NotificationJob reads.
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("notificationTitle", intent.getStringExtra("notificationTitle"));
        extras.putString("notificationMessage", intent.getStringExtra("notificationMessage"));
        extras.putString("notificationId", intent.getStringExtra("notificationId"));
        // Defaults to 1 when the alarm intent has no request code, the same default the job uses.
        extras.putInt("notificationRequestCode", intent.getIntExtra("notificationRequestCode", 1));

        // startNow asks for the job to run as soon as possible instead of after a delay; the
        // notification is shown in NotificationJob.onRunJob, not here.
        new JobRequest.Builder(NotificationManager.NotificationJob.TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }
}
