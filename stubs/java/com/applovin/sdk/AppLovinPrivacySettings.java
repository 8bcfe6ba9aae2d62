package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for AppLovin's AppLovinPrivacySettings (mediation network consent; not served by Maven
 * Central): it keeps the settings.
 */
public class AppLovinPrivacySettings {
    public static boolean hasUserConsent;
    public static boolean isAgeRestrictedUser;

    /**
     * The context is unused; the value stays in this field.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) {
        isAgeRestrictedUser = ageRestricted;
    }
}
