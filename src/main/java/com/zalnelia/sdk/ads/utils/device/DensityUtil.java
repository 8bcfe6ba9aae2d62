/*
 * Converts between dp and px using the system display density, rounding to the nearest integer.
 */
package com.zalnelia.sdk.ads.utils.device;

import android.content.res.Resources;

/**
 * Converts between density-independent pixels and pixels with the screen's density.
 */
public class DensityUtil {
    private float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public int dpToPx(float dp) {
        // At density 2.75, 50 dp gives round(137.5) = 138 px.
        return Math.round(dp * density());
    }

    public int pxToDp(int px) {
        return Math.round(px / density());
    }
}
