/*
 * Launches MyActivity under Robolectric and checks that it starts SpilUnityActivity with
 * FLAG_ACTIVITY_CLEAR_TASK set, so the game opens in a fresh task. getNextStartedActivity reads
 * the intent Robolectric recorded rather than starting it.
 */
package ru.rendano.splash;

import android.content.Intent;

import com.ixdanix.spilsdk.activities.SpilUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    @Test
    public void startsTheGameActivityInAFreshTask() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpilUnityActivity.class.getName(), next.getComponent().getClassName());
        // The bit test passes whatever other flags the intent also carries.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
