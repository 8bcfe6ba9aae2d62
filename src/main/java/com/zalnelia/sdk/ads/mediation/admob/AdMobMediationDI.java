/*
 * Keeps one shared AdMobMediationFactory in a static field; getAdMobMediationFactory returns null
 * until initialize has run, and each call to initialize replaces it.
 */
package com.zalnelia.sdk.ads.mediation.admob;

/**
 * Holds the AdMob adapter's factory, made once the Mobile Ads SDK has started.
 */
public class AdMobMediationDI {
    private static AdMobMediationFactory adMobMediationFactory;

    public static void initialize() {
        adMobMediationFactory = new AdMobMediationFactory();
    }

    public static AdMobMediationFactory getAdMobMediationFactory() {
        return adMobMediationFactory;
    }
}
