/*
 * Turns the received containers and missions into JSON with the SDK's shared Gson and passes both
 * to MissionConfigurationCallbacks. It is a lazily created singleton. Null lists are replaced by
 * empty ones first, so the game always gets two JSON arrays.
 */
package io.pelradex.sdk.mission;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.models.mission.Container;
import io.pelradex.sdk.models.mission.Mission;

import java.util.ArrayList;

/**
 * Gives the game the mission configuration (containers and their missions) the backend sent.
 */
public class MissionConfigurationManager {
    /**
     * Set on the first getInstance call; the context given then is the one kept for every later
     * call.
     */
    private static MissionConfigurationManager instance;
    private final Context context;

    private MissionConfigurationManager(Context context) {
        this.context = context;
    }

    public static MissionConfigurationManager getInstance(Context context) {
        if (instance == null) {
            instance = new MissionConfigurationManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * A section missing from the reply leaves that section empty.
     */
    public void processMissionConfig(ArrayList<Container> receivedContainers, ArrayList<Mission> receivedMissions) {
        // Gson turns a null list into "null" but an empty list into "[]", so this replacement
        // makes Unity always receive an array.
        ArrayList<Container> containers = receivedContainers != null ? receivedContainers : new ArrayList<Container>();
        ArrayList<Mission> missions = receivedMissions != null ? receivedMissions : new ArrayList<Mission>();

        // The SDK's shared Gson is used rather than a new instance, so any settings on it apply to
        // this output too.
        Gson gson = PelradexSDK.getInstance(context).getGson();
        PelradexSDK.getInstance(context).getMissionConfigurationCallbacks().missionConfigurationAvailable(gson.toJson(containers), gson.toJson(missions));
    }
}
