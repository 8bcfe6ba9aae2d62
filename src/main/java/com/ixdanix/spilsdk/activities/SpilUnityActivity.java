package com.ixdanix.spilsdk.activities;

import com.unity3d.player.UnityPlayerActivity;

public class SpilUnityActivity extends UnityPlayerActivity {
}
