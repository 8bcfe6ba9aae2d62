/*
 * The gravity is an android.view.Gravity bit mask that ZalneliaAdsActivity copies onto the close
 * button's layout params. For example, END | TOP puts the button in the top corner on the end
 * side.
 */
package com.zalnelia.sdk.ads.channel;

/**
 * The ad's close button is to be shown, at the given Gravity of the screen.
 */
public class ZalneliaShowAdCloseButton extends ZalneliaAdEvent {
    private final int gravity;

    public ZalneliaShowAdCloseButton(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
