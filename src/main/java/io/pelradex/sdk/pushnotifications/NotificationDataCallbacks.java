/*
 * Passes a notification's data text to Unity's NotificationReward method. When the Unity classes
 * are missing, the error is caught and the data is dropped with a warning.
 */
package io.pelradex.sdk.pushnotifications;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * Hands the data of a notification (its rewards) to the game, through the Unity object
 * "PelradexSDK".
 */
public class NotificationDataCallbacks {

    /**
     * Called from NotificationManager.processNotificationIntent with the intent's notificationData
     * extra.
     */
    public void sendNotificationRewards(String notificationData) {
        try {
            UnityPlayer.UnitySendMessage("PelradexSDK", "NotificationReward", notificationData);
        } catch (NoClassDefFoundError e) {
            LoggingUtil.w("Unity is not there to receive the notification data");
        }
    }
}
