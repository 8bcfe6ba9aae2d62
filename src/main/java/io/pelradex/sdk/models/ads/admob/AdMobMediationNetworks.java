package io.pelradex.sdk.models.ads.admob;

/**
 * The "mediationNetworks" block of the AdMob init reply, mapped by Gson. It is handed on to the
 * AdMob start-up as is; no field of it is read, so it declares none.
 */
public class AdMobMediationNetworks {
}
