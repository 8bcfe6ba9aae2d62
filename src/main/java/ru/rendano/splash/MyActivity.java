/*
 * Serves as a launcher: on creation it loads a native library, runs its init entry point, then
 * starts the activity class named in sGameActivity, passing along this activity's incoming extras.
 */
package ru.rendano.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MyActivity extends Activity {
    public MyActivity() {
    }
/**
 * Resolved by reflection, so a wrong name only logs ClassNotFoundException and nothing is started.
 */
public String sGameActivity = "com.ixdanix.spilsdk.activities.SpilUnityActivity";
private native void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the native support library and run its initialisation
        System.loadLibrary("support");
        // Must follow loadLibrary, or the native call throws UnsatisfiedLinkError.
        init();

        // Launch the game activity in a fresh task
        try {
			Intent i = new Intent(this, Class.forName(sGameActivity));
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// a tapped notification's extras go on to the game
			i.putExtras(getIntent());
			startActivity(i);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

    }
    
}
