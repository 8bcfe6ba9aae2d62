package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for ExoPlayer's Util: a data URI holding a string.
 */
public class Util {
    public static Uri getDataUriForString(String mimeType, String data) {
        return Uri.parse("data:" + mimeType + ";base64,"
                + Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
