package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unity engine's UnityPlayerActivity: it shows an empty player view and makes
 * itself the current activity.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the player's view, which plug-ins such as banners attach to
        setContentView(new android.widget.FrameLayout(this));
        // Unity sets this when it creates its player, and here the activity does it.
        UnityPlayer.currentActivity = this;
        System.out.println("UnityPlayerActivity started: " + getClass().getName());
    }
}
