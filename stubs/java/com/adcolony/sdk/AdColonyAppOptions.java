package com.adcolony.sdk;

/**
 * Stand-in for AdColony's AdColonyAppOptions (mediation network consent; not served by Maven
 * Central): it keeps the consent settings it is given.
 */
public class AdColonyAppOptions {
    public String gdprConsentString;
    public boolean gdprRequired;
    public AdColonyUserMetadata userMetadata;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }

    public AdColonyAppOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }
}
