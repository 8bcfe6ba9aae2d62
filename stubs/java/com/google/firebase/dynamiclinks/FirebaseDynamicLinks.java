package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Dynamic Links: the dynamic link is the one the launching intent carries
 * as its data; an intent without one gives no link (null), as for an app opened normally.
 */
public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // Any data URI of the intent counts as the link, unlike Firebase, which resolves only
        // dynamic links.
        Uri link = intent != null ? intent.getData() : null;
        return new Task<>(link != null ? new PendingDynamicLinkData(link) : null);
    }
}
