package com.zalnelia.sdk.ads.unity.banner;

import android.view.Gravity;

public class BannerAdPositionUtils {

    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;

    /**
     * Gets the layout gravity associated with the given position code.
     *
     * @param positionCode The position code.
     * @return The layout gravity associated with the position code.
     */
    public static int getLayoutGravityFromPositionCode(int positionCode) {
        // Only POSITION_TOP (0) and POSITION_BOTTOM (1) are accepted, both centred horizontally.
        // Any other code throws IllegalArgumentException.
        switch (positionCode) {
            case POSITION_TOP:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case POSITION_BOTTOM:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            default:
                throw new IllegalArgumentException("Attempted to position ad with invalid ad position.");
        }
    }
}
