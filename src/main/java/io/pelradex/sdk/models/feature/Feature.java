/*
 * Read-only holder of a feature's name and on/off flag; the fields are filled by mapping, not by
 * code here.
 */
package io.pelradex.sdk.models.feature;

/**
 * An SDK feature as the "sdk" reply lists it.
 */
public class Feature {
    private String name;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
