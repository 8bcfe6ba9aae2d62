package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

/**
 * Stand-in for the AdMob AdColony mediation adapter (not served by Maven Central): its one set of
 * app options.
 */
public class AdColonyMediationAdapter {
    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }
}
