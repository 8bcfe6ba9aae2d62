package io.pelradex.sdk.mission;

/**
 * Receives the mission configuration events in place of Unity when it is handed to {@link
 * MissionConfigurationCallbacks}.
 */
public interface OnMissionConfigurationListener {
    void MissionConfigurationAvailable(String containers, String missions);
}
