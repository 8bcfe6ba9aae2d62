package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSettings (mediation network setting; not served by
 * Maven Central): it keeps the child-directed flag.
 */
public class AdSettings {
    public static boolean isChildDirected;

    public static void setIsChildDirected(boolean childDirected) {
        isChildDirected = childDirected;
    }
}
