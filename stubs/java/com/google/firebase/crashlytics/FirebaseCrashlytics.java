package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics: recordException keeps each exception in `recorded` (where a
 * crash report would be uploaded) and prints it with its stack frames.
 */
public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static final List<Throwable> recorded = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void recordException(Throwable throwable) {
        synchronized (recorded) {
            // Kept in the static list, which grows with each call; nothing is uploaded, unlike
            // Crashlytics.
            recorded.add(throwable);
        }
        System.out.println("Crashlytics recorded " + throwable + " at " + Arrays.toString(throwable.getStackTrace()));
    }
}
