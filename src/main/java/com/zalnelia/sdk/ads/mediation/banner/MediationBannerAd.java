/*
 * Lets the mediation layer place and release a loaded banner, whatever network made it.
 */
package com.zalnelia.sdk.ads.mediation.banner;

import android.view.View;

/**
 * A banner a network loaded: the view that shows it.
 */
public interface MediationBannerAd {
    View getView();

    void destroy();
}
