package com.vungle.mediation;

import com.vungle.warren.Vungle;

/**
 * Stand-in for the AdMob Vungle mediation adapter's VungleConsent (not served by Maven Central):
 * it keeps the consent status.
 */
public class VungleConsent {
    public static Vungle.Consent consentStatus;

    public static void updateConsentStatus(Vungle.Consent status, String consentMessageVersion) {
        // Drops the version, which the adapter forwards.
        consentStatus = status;
    }
}
