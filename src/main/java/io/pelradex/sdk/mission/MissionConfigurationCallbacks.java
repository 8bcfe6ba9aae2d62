/*
 * Wraps the containers and missions JSON texts in one object and delivers it to the Unity object
 * in a single message. A missing Unity runtime or a JSON failure is caught and logged as a
 * warning, so no event is sent.
 */
package io.pelradex.sdk.mission;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the mission configuration events to the Unity object "PelradexSDK" through
 * UnitySendMessage, using the event name as the Unity method name.
 */
public class MissionConfigurationCallbacks {

    public void missionConfigurationAvailable(String containers, String missions) {
        try {
            JSONObject root = new JSONObject();
            // Both values go in as strings, so Unity receives them as JSON text inside string
            // fields, not as nested arrays, and must parse them again.
            root.put("containers", containers);
            root.put("missions", missions);
            UnityPlayer.UnitySendMessage("PelradexSDK", "MissionConfigurationAvailable", root.toString());
        } catch (NoClassDefFoundError | JSONException e) {
            LoggingUtil.w("You need to register the MissionConfigurationCallbacks in order to receive information or something went wrong with Unity");
        }
    }
}
