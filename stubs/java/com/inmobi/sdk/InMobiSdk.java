package com.inmobi.sdk;

/**
 * Stand-in for InMobi's InMobiSdk (mediation network setting; not served by Maven Central): it
 * keeps the age group.
 */
public class InMobiSdk {
    public enum AgeGroup { BELOW_18 }

    public static AgeGroup ageGroup;

    public static void setAgeGroup(AgeGroup group) {
        ageGroup = group;
    }
}
