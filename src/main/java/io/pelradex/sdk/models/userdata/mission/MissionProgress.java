/*
 * Holds a mission id and a status string, filled only by mapping.
 */
package io.pelradex.sdk.models.userdata.mission;

/**
 * The user's progress in one mission.
 */
public class MissionProgress {
    private int id;
    private String status;
}
