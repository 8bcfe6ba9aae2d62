package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/**
 * Stand-in for Google Mobile Ads' AdRequest (not served by Maven Central): the older API's
 * builder members the AdMob requests use. It keeps what a request carries, so the stand-in ads
 * can report it.
 */
public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /** The AdMob network extras ("npa" and the targeting), empty when none were added. */
    public final Bundle extras;
    public final boolean childDirected;

    private AdRequest(Builder builder) {
        this.extras = builder.extras;
        this.childDirected = builder.childDirected;
    }

    @Override
    public String toString() {
        // Prints only npa and the child-directed flag, with null for a missing npa; the SDK's
        // AdRequest has no such summary.
        return "npa=" + extras.getString("npa") + " childDirected=" + childDirected;
    }

    public static class Builder {
        private Bundle extras = new Bundle();
        private boolean childDirected;

        public Builder addNetworkExtras(AdMobExtras networkExtras) {
            extras.putAll(networkExtras.getExtras());
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            childDirected = tagForChildDirectedTreatment;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
