/*
 * Maps scheduler tags to job instances for the android-job library, creating a new job on each
 * call for queued event sending or for notification work.
 */
package io.pelradex.sdk.sender;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import io.pelradex.sdk.pushnotifications.NotificationManager;

public class PelradexJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case "pelradexEvents":
                return new DataSenderJob.PersistJob();
            case "pelradexNotifications":
                return new NotificationManager.NotificationJob();
            // Any tag other than the two above yields null, so this creator handles no other job
            // type.
            default:
                return null;
        }
    }
}
