/*
 * A mutable holder of three flags with no checks or side effects; the code that reads the flags
 * decides what each one changes.
 */
package com.zalnelia.sdk.ads;

/**
 * The game's settings for the ad SDK: debug logging, test ads and COPPA (child-directed) treatment.
 */
public class ZalneliaAdsSettings {
    /**
     * Boolean fields default to false, so a fresh object means no debug logging, no test ads and
     * no COPPA treatment.
     */
    private boolean debugModeEnabled;
    private boolean testModeEnabled;
    private boolean coppaCompliant;

    public boolean isDebugModeEnabled() {
        return debugModeEnabled;
    }

    public void setDebugModeEnabled(boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public boolean isTestModeEnabled() {
        return testModeEnabled;
    }

    public void setTestModeEnabled(boolean testModeEnabled) {
        this.testModeEnabled = testModeEnabled;
    }

    public boolean isCOPPACompliant() {
        return coppaCompliant;
    }

    public void setCOPPACompliant(boolean coppaCompliant) {
        this.coppaCompliant = coppaCompliant;
    }
}
