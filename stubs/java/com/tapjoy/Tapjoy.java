/*
 * Tapjoy does not take this slot
 */
package com.tapjoy;

/**
 * Stand-in for Tapjoy's Tapjoy (mediation network consent; not served by Maven Central): it keeps
 * the consent value ("1" or "0").
 */
public class Tapjoy {
    public static String userConsent;

    /**
     * Only stored here, while Tapjoy's SDK applies the consent.
     */
    public static void setUserConsent(String consent) {
        userConsent = consent;
    }
}
