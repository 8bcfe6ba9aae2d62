/*
 * Turns a missions response into lists of Container and Mission objects and passes them to
 * MissionConfigurationManager. The constructor maps each JSON entry with Gson, then parses the
 * nested properties, gamePrerequisites, gameUnlocks and objective data objects separately into
 * Gson JsonObjects and sets them on the mapped objects. ResponseEvent.Build calls the constructor
 * after reading the base fields. processData runs later and passes both lists on only for the
 * action "request".
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.mission.MissionConfigurationManager;
import io.pelradex.sdk.models.mission.Container;
import io.pelradex.sdk.models.mission.Mission;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class MissionResponseEvent extends ResponseEvent {

    /**
     * Stays null when the data has no "containers" key, and processData passes that null on
     * unchanged; an empty array gives an empty list. receivedMissions follows the same rule with
     * "missions".
     */
    private ArrayList<Container> receivedContainers = null;
    private ArrayList<Mission> receivedMissions = null;

    MissionResponseEvent(ResponseEvent event) {
        try {
            Gson gson = new Gson();
            // An exception anywhere in this block is caught below, so one bad entry stops parsing
            // there. It also skips copying name, type, action and data, which leaves this event
            // with its default values.
            if (event.responseData.has("containers")) {
                receivedContainers = new ArrayList<>();
                JSONArray containers = event.responseData.getJSONArray("containers");

                JsonParser parser = new JsonParser();
                for (int i = 0; i < containers.length(); i++) {
                    // Gson maps the plain fields of the entry; the nested properties object is
                    // then parsed separately and set through setProperties.
                    Container container = gson.fromJson(containers.getJSONObject(i).toString(), Container.class);

                    // special parsing for properties
                    if (containers.getJSONObject(i).has("properties")) {
                        JsonObject properties = (JsonObject) parser.parse(containers.getJSONObject(i).getJSONObject("properties").toString());
                        container.setProperties(properties);
                    }

                    receivedContainers.add(container);
                }
            }

            // Missions go through the same steps as containers, with three nested objects instead
            // of one.
            if (event.responseData.has("missions")) {
                receivedMissions = new ArrayList<>();
                JSONArray missions = event.responseData.getJSONArray("missions");

                JsonParser parser = new JsonParser();
                for (int i = 0; i < missions.length(); i++) {
                    Mission mission = gson.fromJson(missions.getJSONObject(i).toString(), Mission.class);

                    // special parsing for properties and prerequisites and unlocks
                    if (missions.getJSONObject(i).has("properties")) {
                        JsonObject properties = (JsonObject) parser.parse(missions.getJSONObject(i).getJSONObject("properties").toString());
                        mission.setProperties(properties);
                    }

                    if (missions.getJSONObject(i).has("gamePrerequisites")) {
                        JsonObject prerequisites = (JsonObject) parser.parse(missions.getJSONObject(i).getJSONObject("gamePrerequisites").toString());
                        mission.setGamePrerequisites(prerequisites);
                    }

                    if (missions.getJSONObject(i).has("gameUnlocks")) {
                        JsonObject unlocks = (JsonObject) parser.parse(missions.getJSONObject(i).getJSONObject("gameUnlocks").toString());
                        mission.setGameUnlocks(unlocks);
                    }

                    // special parsing for objectives for each mission
                    // A mission without objectives, or an objective without data, keeps none.
                    JSONArray objectives = missions.getJSONObject(i).optJSONArray("objectives");
                    // Objective j in the JSON is matched by index to getObjectives().get(j), so
                    // this relies on Gson having built the objectives list in the same order as
                    // the array. Entries without "data" are skipped but still use up their index.
                    for (int j = 0; objectives != null && j < objectives.length(); j++) {
                        if (!objectives.getJSONObject(j).has("data")) {
                            continue;
                        }
                        JsonObject data = (JsonObject) parser.parse(objectives.getJSONObject(j).getJSONObject("data").toString());
                        mission.getObjectives().get(j).setData(data);
                    }

                    receivedMissions.add(mission);
                }
            }

            this.setName(event.getName());
            this.setType(event.getType());
            this.setAction(event.getAction());
            this.responseData = event.responseData;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Container> getReceivedContainers() {
        return receivedContainers;
    }

    public ArrayList<Mission> getReceivedMissions() { return receivedMissions; }

    @Override
    public void processData(Context context) {
        LoggingUtil.d("Processing data for MissionResponseEvent");

        // Unlike the other response events, the action is compared exactly here, without trimming
        // or lower-casing, so "Request" or " request" does nothing.
        if (this.getAction().equals("request")) {
            MissionConfigurationManager.getInstance(context).processMissionConfig(this.receivedContainers, this.receivedMissions);
        }
    }
}
