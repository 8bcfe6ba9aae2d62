/*
 * Runs the SDK's start-up against the local Backend and checks whether each start is reported as
 * an install, an update or a plain start, then checks the dialog built by
 * DeviceUtil.showNativeDialog. The first test removes the stored appVersion and spilSdkInstall
 * entries so the next start counts as a first one. It delivers a referrer through
 * InstallReferrerReceiver before initializing, then raises the package's version code so the third
 * initialization is a new version. Backend.until runs the main looper until the backend has seen
 * the awaited requests.
 */
package io.pelradex.sdk.utils.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.initialization.InitializationManager;
import io.pelradex.sdk.utils.storage.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void firstStartSendsInstallWithTheReferrerAndANewVersionSendsUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(context);
        try {
            // A fresh install
            StorageUtil storage = PelradexSDK.getInstance(context).getStorageUtil();
            // Without these two stored entries the next initializeSDK is treated as a fresh
            // install.
            storage.remove("appVersion");
            storage.remove("spilSdkInstall");
            // The referrer arrives before initializeSDK, so the install request can carry it in
            // its customData.
            new InstallReferrerReceiver().onReceive(context,
                    new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));

            InitializationManager.initializeSDK(context);
            Backend.until(() -> !backend.requests("install").isEmpty());
            assertEquals("utm_source=test", backend.requests("install").get(0).json("customData").get("referrer").getAsString());

            // The same version again is a normal start; a new one is an update
            InitializationManager.initializeSDK(context);
            // Robolectric returns its own stored PackageInfo here, so editing it changes the
            // version seen on the next start; both the int and the long version code are set, so
            // either accessor gives 2.
            PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
            info.versionCode = 2;
            info.setLongVersionCode(2);
            InitializationManager.initializeSDK(context);
            // Three initializeSDK requests in all, yet only one install and one update: the second
            // start, with an unchanged version, sent neither.
            Backend.until(() -> backend.requests("initializeSDK").size() == 3 && !backend.requests("update").isEmpty());
            assertEquals(1, backend.requests("install").size());
            assertEquals(1, backend.requests("update").size());
        } finally {
            // Stopping in finally frees the server's port even when an assertion fails.
            backend.stop();
        }
    }

    @Test
    public void permissionDialogShowsTitleTextHeaderAndButtonThatDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUtil.showNativeDialog(activity, "Storage", "The game needs storage.", "Allow");
        // Idling the main looper runs any work the call posted there before the latest dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Storage", ((TextView) dialog.findViewById(R.id.pelradex_dialog_title)).getText().toString());
        assertEquals("The game needs storage.", ((TextView) dialog.findViewById(R.id.pelradex_dialog_description)).getText().toString());
        ImageView header = dialog.findViewById(R.id.pelradex_dialog_header);
        // Robolectric records the resource id a drawable was created from, which shows the header
        // uses permission_header.
        assertEquals(R.drawable.permission_header, shadowOf(header.getDrawable()).getCreatedFromResId());
        Button button = dialog.findViewById(R.id.pelradex_dialog_positive);
        assertEquals("Allow", button.getText().toString());

        // Clicking the positive button is enough to close the dialog; no other call is needed.
        button.performClick();
        assertFalse(dialog.isShowing());
    }
}
