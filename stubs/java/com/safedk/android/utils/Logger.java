package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK's Logger (not served by Maven Central): writes to the Android log. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
