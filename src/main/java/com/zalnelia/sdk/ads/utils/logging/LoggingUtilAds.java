/*
 * Writes the SDK's log lines under one tag. info and error go straight to Log, while debug goes
 * through the static d, which checks the debug setting.
 */
package com.zalnelia.sdk.ads.utils.logging;

import android.util.Log;

import com.zalnelia.sdk.ads.internal.InternalZalneliaAds;

/**
 * The ad SDK's log. Debug lines are written only while the debug mode setting is on.
 */
public class LoggingUtilAds {
    public static final String TAG = "ZalneliaAds";

    public static void d(String message) {
        // The setting is read on every call, so turning debug mode on or off affects the next
        // line.
        if (InternalZalneliaAds.getInstance().getSettings().isDebugModeEnabled()) {
            Log.d(TAG, message);
        }
    }

    public void debug(String message) {
        d(message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
