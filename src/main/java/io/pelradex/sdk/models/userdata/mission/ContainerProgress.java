/*
 * Holds a container id and a status string, filled only by mapping.
 */
package io.pelradex.sdk.models.userdata.mission;

/**
 * The user's progress in one mission container.
 */
public class ContainerProgress {
    private int id;
    private String status;
}
