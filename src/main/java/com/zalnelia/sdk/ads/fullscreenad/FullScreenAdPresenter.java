/*
 * The activity takes getAdView once for its layout and passes each lifecycle step through
 * onActivityLifecycleEvent. The html presenter acts only on START and DESTROY.
 */
package com.zalnelia.sdk.ads.fullscreenad;

import android.view.View;

/**
 * Puts one kind of ad on ZalneliaAdsActivity's screen and follows the screen's life.
 */
public interface FullScreenAdPresenter {
    enum ActivityLifecycleEvent {
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }

    View getAdView();

    void onActivityLifecycleEvent(ActivityLifecycleEvent activityLifecycleEvent);
}
