/*
 * Process-wide event bookkeeping behind a synchronized singleton: a persisted request counter, two
 * recent-event buffers bounded at 20, and the whitelisted names. The counter lives in the SDK's
 * storage, so it survives restarts. The buffers and the whitelist live only in memory and are
 * emptied by reset. The getters return the live collections, so callers change this state
 * directly.
 */
package io.pelradex.sdk.events;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;

import java.util.ArrayList;

/**
 * Keeps the send id of the requests, the recently sent and recently purchased (IAP) events and
 * the events the backend whitelisted.
 */
public class EventManager {

    private static EventManager mInstance;

    private final Context context;
    /**
     * Each buffer drops its oldest entry when a 21st one is added.
     */
    private final RecentEvents recentSentEvents = new RecentEvents(20);
    private final RecentEvents recentIAPEvents = new RecentEvents(20);
    private final ArrayList<String> whitelistedEvents = new ArrayList<>();

    private EventManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized EventManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EventManager(context);
        }
        return mInstance;
    }

    /** The id of the next request; it counts on across sessions. */
    public synchronized long getSendId() {
        // The read, increment and write all happen inside one synchronized method, so two calls
        // through it cannot interleave. On a fresh install the first id is 1.
        long sendId = PelradexSDK.getInstance(context).getStorageUtil().getLong("sendId", 0) + 1;
        PelradexSDK.getInstance(context).getStorageUtil().putLong("sendId", sendId);
        return sendId;
    }

    public void addToRecentSentEvents(Event event) {
        recentSentEvents.add(event);
    }

    public RecentEvents getRecentIAPEvents() {
        return recentIAPEvents;
    }

    public ArrayList<String> getWhitelistedEvents() {
        return whitelistedEvents;
    }

    /** Forgets the recent and whitelisted events of the current user. */
    public void reset() {
        // Only the contents are cleared and the same list objects stay, so references handed out
        // earlier go on seeing this state.
        recentSentEvents.list.clear();
        recentIAPEvents.list.clear();
        whitelistedEvents.clear();
    }

    /** The latest events, oldest first, up to a fixed count. */
    public static class RecentEvents {
        public final ArrayList<Event> list = new ArrayList<>();
        private final int maxSize;

        RecentEvents(int maxSize) {
            this.maxSize = maxSize;
        }

        public synchronized void add(Event event) {
            list.add(event);
            // A loop, not a single remove, keeps the bound even when the public list was grown
            // directly. With maxSize 20, adding a 21st event removes index 0 and leaves 20.
            while (list.size() > maxSize) {
                list.remove(0);
            }
        }
    }
}
