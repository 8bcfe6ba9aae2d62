/*
 * Plain holder for one set of Chartboost ad settings. It carries the app id, signature, ad type, a
 * condition id and a parental-gate flag, all public and changeable after construction.
 */
package io.pelradex.sdk.models.ads.chartboost;

import io.pelradex.sdk.utils.logging.LoggingUtil;

public class ChartBoostObject {

    public String appId;
    public String appSignature;
    public String adType;
    public int conditionId;
    public boolean parentalGate;

    /**
     * Logs a verbose trace, then copies each argument unchanged into its field; no value is
     * checked for null or range.
     */
    public ChartBoostObject(String appId, String appSignature, String adType, int conditionId, boolean parentalGate){
        LoggingUtil.v("Called ChartboostObject.constructor(String appId, String appSignature, String adType, boolean parentalGate)");
        this.appId = appId;
        this.appSignature = appSignature;
        this.adType = adType;
        this.conditionId = conditionId;
        this.parentalGate = parentalGate;
    }
}
