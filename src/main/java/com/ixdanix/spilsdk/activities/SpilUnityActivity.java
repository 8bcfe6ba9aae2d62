/*
 * Ties the live-ops SDK to the Unity game activity's lifecycle. Creation builds the SDK singleton
 * and starts its setup. Resume and pause switch its app-running flag, so the flag is true only
 * between onResume and onPause.
 */
package com.ixdanix.spilsdk.activities;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.google.dynamiclinks.DeepLinkManager;
import io.pelradex.sdk.initialization.InitializationManager;
import io.pelradex.sdk.pushnotifications.NotificationManager;

/**
 * The game activity: it creates the live-ops SDK and starts its initialisation.
 */
public class SpilUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called first, so the SDK singleton exists before the setup, the launch intent's
        // notification handling and the deep-link request run.
        PelradexSDK.getInstance(this);
        InitializationManager.initializeSDK(this);
        NotificationManager.processNotificationIntent(this, getIntent());
        DeepLinkManager.requestFirebaseDynamicLinkApi(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PelradexSDK.getInstance(this).setAppRunning(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelradexSDK.getInstance(this).setAppRunning(false);
    }
}
