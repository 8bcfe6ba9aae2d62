/*
 * Lets the mediation layer show or release a loaded rewarded video, whatever network made it.
 */
package com.zalnelia.sdk.ads.mediation.rewarded;

import android.content.Context;

/**
 * A rewarded video a network loaded, ready to be shown.
 */
public interface MediationRewardedVideoAd {
    void show(Context context);

    void destroy();
}
