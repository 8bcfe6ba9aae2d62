package com.zalnelia.sdk.ads.core.banner;

import android.content.Context;

import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.utils.device.DensityUtil;
import com.zalnelia.sdk.ads.utils.device.DeviceInfo;

/**
 * Banner ad view sizes.
 * SMART_BANNER: Fills the device width with the closest accepted width; the height depends on the device height.
 * MEDIUM_RECTANGLE: Fills with width of 300 dp and height of 250 dp.
 * FULL_BANNER: Fills with width of 468 dp and height of 60 dp.
 * LEADERBOARD: Fills with width of 728 dp and height of 90 dp.
 * BANNER: Fills with width of 320 dp and height of 50 dp.
 * LARGE_BANNER: Fills with width of 320 dp and height of 100 dp.
 */
public class BannerAdSize {

    /**
     * The negative values are markers, not sizes: a width of -1 is resolved from the device width,
     * and a height of -2 is picked from the device height.
     */
    public final static BannerAdSize SMART_BANNER = new BannerAdSize(-1, -2, "smart_banner");
    public final static BannerAdSize MEDIUM_RECTANGLE = new BannerAdSize(300, 250, "300x250_as");
    public final static BannerAdSize FULL_BANNER = new BannerAdSize(468, 60, "468x60_as");
    public final static BannerAdSize LEADERBOARD = new BannerAdSize(728, 90, "728x90_as");
    public final static BannerAdSize BANNER = new BannerAdSize(320, 50, "320x50_mb");
    public final static BannerAdSize LARGE_BANNER = new BannerAdSize(320, 100, "320x100_as");
    /**
     * Kept in ascending order; getClosestWidthDpToAccepted takes its first entry as the floor.
     */
    public static int[] bannerAcceptedWidthDps = new int[]{300, 320, 468, 728};

    public int width;
    public int height;
    public String size;
    public DensityUtil densityUtil;
    public DeviceInfo deviceInfo;

    /**
     * Any unknown name, including "SMART_BANNER", falls through to SMART_BANNER. A null name
     * throws NullPointerException, because it is a switch on a String.
     */
    public static BannerAdSize getBannerAdSizeByName(String name) {
        switch (name) {
            case "MEDIUM_RECTANGLE":
                return MEDIUM_RECTANGLE;
            case "FULL_BANNER":
                return FULL_BANNER;
            case "LEADERBOARD":
                return LEADERBOARD;
            case "BANNER":
                return BANNER;
            case "LARGE_BANNER":
                return LARGE_BANNER;
            default:
                return SMART_BANNER;
        }
    }

    /**
     * Default constructor for BannerAdSize.
     *
     * @param width  width for the banner
     * @param height height for the banner
     */
    public BannerAdSize(int width, int height) {
        // Builds the identifier from the numbers, e.g. (300, 250) gives "300x250_as" and (-1, -2)
        // gives "FULLxAUTO_as".
        this(
                width,
                height,
                (width == -1 ? "FULL" : String.valueOf(width)) +
                        "x" +
                        (height == -2 ? "AUTO" : String.valueOf(height)) +
                        "_as");
    }

    /**
     * Takes the density and device helpers from SDKDependencyProvider; every width and height
     * method below relies on them.
     */
    public BannerAdSize(int width, int height, String size) {
        this(
                width,
                height,
                size,
                SDKDependencyProvider.getDensityUtil(),
                SDKDependencyProvider.getDeviceInfo());
    }

    public BannerAdSize(int width, int height, String size,
                        DensityUtil densityUtil, DeviceInfo deviceInfo) {
        // Negative widths other than -1 and -3, and negative heights other than -2 and -4, are
        // rejected. Methods here handle only -1 and -2 specially, so -3 or -4 is used as a plain
        // number.
        if (width < 0 && width != -1 && width != -3) {
            throw new IllegalArgumentException("Invalid width for AdSize: " + width);
        }

        if (height < 0 && height != -2 && height != -4) {
            throw new IllegalArgumentException("Invalid height for AdSize: " + height);
        }

        this.width = width;
        this.height = height;
        this.size = size;
        this.densityUtil = densityUtil;
        this.deviceInfo = deviceInfo;

    }

    /**
     * This function compares the current instance with the given object.
     *
     * @param o the object to compare
     * @return true if the objects are equal and false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof BannerAdSize)) {
            return false;
        }

        // Equality looks only at width and height. The size string and helpers are ignored, so a
        // custom (300, 250) equals MEDIUM_RECTANGLE.
        BannerAdSize bannerAdSizeFromCreative = (BannerAdSize) o;

        return this.width == bannerAdSizeFromCreative.width && this.height == bannerAdSizeFromCreative.height;
    }

    /**
     * Returns the closest DP width to the one in creative.
     *
     * @param widthInDp The width of the creative
     * @return The closest DP width to the one in creative.
     */
    public int getClosestWidthDpToAccepted(int widthInDp) {
        // Seeded with the first accepted width, so any input below 300 still returns 300.
        int diff = Math.abs(bannerAcceptedWidthDps[0] - widthInDp);
        int closestDpWidth = bannerAcceptedWidthDps[0];
        for (int i = 0; i < bannerAcceptedWidthDps.length; i++) {
            int newDiff = Math.abs(bannerAcceptedWidthDps[i] - widthInDp);
            // A tie keeps the earlier, narrower entry, e.g. 310 gives 300, not 320.
            if (newDiff < diff) {
                // Wider entries are skipped, e.g. 400 gives 320 (468 is too wide) and 800 gives
                // 728.
                if (bannerAcceptedWidthDps[i] <= widthInDp) {
                    diff = newDiff;
                    closestDpWidth = bannerAcceptedWidthDps[i];
                }
            }
        }
        return closestDpWidth;
    }

    /**
     * This method returns the BannerAd height in dp.
     *
     * @param context context.
     * @return height in dp.
     */
    public int getHeight(Context context) {
        int retval = height;
        // Special case for dynamic sized banners.
        if (height == -2) {
            // Height bands, in dp: up to 400 gives 32, up to 720 gives 50, above gives 90. A 640
            // dp device gets 50. These bands must match getHeightInPixels.
            int currentDeviceHeightInDp = densityUtil.pxToDp(deviceInfo.getDeviceHeight());

            if (currentDeviceHeightInDp <= 400) { // small screen
                retval = 32;
            } else if (currentDeviceHeightInDp <= 720) { // normal/medium screen
                retval = 50;
            } else { // large screen
                retval = 90;
            }
        }

        return retval;
    }

    /**
     * This method returns the BannerAd height in pixels.
     *
     * @return height in pixels.
     */
    public int getHeightInPixels() {
        // Same bands as getHeight, converted to pixels; change both together.
        if (height == -2) { // special case for dynamic height
            int deviceHeight = deviceInfo.getDeviceHeight();
            int deviceHeightInDp = densityUtil.pxToDp(deviceHeight);

            if (deviceHeightInDp <= 400) {
                // small screen
                return densityUtil.dpToPx(32.0F);
            } else if (deviceHeightInDp <= 720) {
                // normal/medium screen
                return densityUtil.dpToPx(50.0F);
            } else {
                // large screen
                return densityUtil.dpToPx(90.0F);
            }
        }

        return densityUtil.dpToPx(height);
    }

    /**
     * This method returns the BannerAd size identifier string.
     *
     * @return size.
     */
    public String getSize() {
        return size;
    }

    /**
     * This method returns the BannerAd width in dp.
     *
     * @param context context.
     * @return width in dp.
     */
    public int getWidth(Context context) {
        // The context is not used. A -1 width becomes the accepted width that fits the device
        // width.
        return width == -1 ? getClosestWidthDpToAccepted(densityUtil.pxToDp(deviceInfo.getDeviceWidth())) : width;
    }

    /**
     * This method returns the BannerAd width in pixels.
     *
     * @return width in pixels.
     */
    public int getWidthInPixels() {
        // Device width in pixels goes to dp, is snapped to an accepted width, and goes back to
        // pixels.
        return width == -1 ? densityUtil.dpToPx(getClosestWidthDpToAccepted(densityUtil.pxToDp(deviceInfo.getDeviceWidth()))) :
                densityUtil.dpToPx(width);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal sizes hash alike. Swapped sizes such as
        // 300x250 and 250x300 collide.
        return width + 217 + height;
    }
}
