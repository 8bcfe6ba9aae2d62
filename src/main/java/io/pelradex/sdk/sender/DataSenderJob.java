/*
 * Keeps unsent events in storage as one JSON array under a single key, and schedules a job that
 * needs a network to resend them. queueEvent appends to the stored queue and saves it. When the
 * job runs, it loads the queue and resends each event in turn. It then writes back the events that
 * failed, plus any that were queued while it ran. All reads and writes of the queue lock the class
 * monitor, so queueEvent and the job's final write-back never interleave.
 */
package io.pelradex.sdk.sender;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The offline queue: events that could not be sent are stored (with their retry reason) and a
 * "pelradexEvents" job, created by PelradexJobCreator, resends them once a network is there.
 */
public class DataSenderJob {

    public static final String TAG = "pelradexEvents";
    private static final String QUEUE_KEY = "queuedEvents";

    /** Stores the event and schedules the job that resends it. */
    public static synchronized void queueEvent(Context context, Event event) {
        ArrayList<Event> queue = loadQueue(context);
        queue.add(event);
        saveQueue(context, queue);

        // setUpdateCurrent replaces a pending request with the same tag, so queueing many events
        // keeps one scheduled job. That job runs between 30 seconds and 10 minutes later, and only
        // on a connected network.
        new JobRequest.Builder(TAG)
                .setExecutionWindow(TimeUnit.SECONDS.toMillis(30), TimeUnit.MINUTES.toMillis(10))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    static synchronized ArrayList<Event> loadQueue(Context context) {
        ArrayList<Event> queue = new ArrayList<>();
        // With no stored value the queue comes back empty. Each stored element is read back as a
        // plain Event.
        String stored = PelradexSDK.getInstance(context).getStorageUtil().getString(QUEUE_KEY, null);
        if (stored != null) {
            for (JsonElement element : JsonParser.parseString(stored).getAsJsonArray()) {
                queue.add(PelradexSDK.getInstance(context).getGson().fromJson(element, Event.class));
            }
        }
        return queue;
    }

    static synchronized void saveQueue(Context context, ArrayList<Event> queue) {
        JsonArray array = new JsonArray();
        for (Event event : queue) {
            // As an Event: the fields of a subclass don't go into the queue.
            array.add(PelradexSDK.getInstance(context).getGson().toJsonTree(event, Event.class));
        }
        PelradexSDK.getInstance(context).getStorageUtil().putString(QUEUE_KEY, array.toString());
    }

    /** Resends the queued events (queued=1); those that fail again stay for the next run. */
    public static class PersistJob extends Job {

        @NonNull
        @Override
        protected Result onRunJob(@NonNull Params params) {
            Context context = getContext();
            ArrayList<Event> queue = loadQueue(context);
            ArrayList<Event> failed = new ArrayList<>();

            // Each event gets its own DataSender. get() blocks the job thread until that send
            // ends, so events go out one at a time in queue order.
            for (Event event : queue) {
                DataSender dataSender = new DataSender(context);
                dataSender.setEvent(event);
                String result = null;
                try {
                    result = dataSender.execute().get();
                } catch (Exception e) {
                    LoggingUtil.w("Resending a queued event failed: " + e.getMessage());
                }
                // A thrown exception, a null reply and an empty reply all count as failures and
                // keep the event.
                if (result == null || result.isEmpty()) {
                    failed.add(event);
                }
            }

            synchronized (DataSenderJob.class) {
                // Events queued while this job ran are kept too.
                ArrayList<Event> current = loadQueue(context);
                ArrayList<Event> remaining = new ArrayList<>(failed);
                // The job's snapshot was the first queue.size() stored events, so anything past
                // that index was added by queueEvent during sending. Example: 3 loaded, 1 failed,
                // 2 queued meanwhile: current has 5, so remaining is the failed one plus
                // current[3..5]. Math.min covers a stored queue shorter than the snapshot.
                remaining.addAll(current.subList(Math.min(queue.size(), current.size()), current.size()));
                saveQueue(context, remaining);
            }
            // RESCHEDULE hands the retry to the job library while any event still failed.
            return failed.isEmpty() ? Result.SUCCESS : Result.RESCHEDULE;
        }
    }
}
