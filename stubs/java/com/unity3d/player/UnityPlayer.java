package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer. UnitySendMessage records and prints each
 * message the game would receive.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static final List<String[]> messages = new ArrayList<>();

    /**
     * Nothing is delivered, unlike Unity, which calls the named object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
