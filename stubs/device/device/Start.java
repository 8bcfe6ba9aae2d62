package device;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.rendano.splash.MyActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device and the Unity game: starts the program the way a device does
 * (launch MyActivity, follow the intent it starts) and plays the host's part.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(MyActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("MyActivity started " + next.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        host(game);
        System.out.println("Unity messages received: " + UnityPlayer.messages.size());
    }

    /** The calls a Unity game makes into the SDKs (see README). */
    static void host(Activity game) {
    }
}
