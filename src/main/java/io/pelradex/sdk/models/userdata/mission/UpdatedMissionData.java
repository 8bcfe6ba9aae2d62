/*
 * Two progress lists that start empty and have no setters; callers add entries through the
 * getters, which return the lists themselves rather than copies.
 */
package io.pelradex.sdk.models.userdata.mission;

import java.util.ArrayList;

/**
 * The container and mission progress that one change of the mission data touched.
 */
public class UpdatedMissionData {
    private ArrayList<ContainerProgress> containerProgressList = new ArrayList<>();
    private ArrayList<MissionProgress> missionProgressList = new ArrayList<>();

    public ArrayList<ContainerProgress> getContainerProgressList() {
        return containerProgressList;
    }

    public ArrayList<MissionProgress> getMissionProgressList() {
        return missionProgressList;
    }
}
