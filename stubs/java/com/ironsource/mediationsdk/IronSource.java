package com.ironsource.mediationsdk;

/**
 * Stand-in for ironSource's IronSource (mediation network consent; not served by Maven Central):
 * it keeps the consent.
 */
public class IronSource {
    public static boolean consent;

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }
}
