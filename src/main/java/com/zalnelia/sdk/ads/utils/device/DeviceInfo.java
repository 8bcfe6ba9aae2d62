/*
 * Reads the screen width and height in pixels from the system display metrics on each call,
 * without caching.
 */
package com.zalnelia.sdk.ads.utils.device;

import android.content.res.Resources;

/**
 * The device's screen size in pixels.
 */
public class DeviceInfo {
    public int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
