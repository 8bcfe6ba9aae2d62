package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

/**
 * Stand-in for the AdMob InMobi mediation adapter's InMobiConsent (not served by Maven Central):
 * it keeps the consent object.
 */
public class InMobiConsent {
    public static JSONObject consentObject;

    public static void updateGDPRConsent(JSONObject consent) {
        consentObject = consent;
    }
}
