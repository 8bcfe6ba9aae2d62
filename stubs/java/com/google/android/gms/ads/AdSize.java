package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (20+ API): AdSize, a banner's size in dp (-1 wide: the full width).
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
