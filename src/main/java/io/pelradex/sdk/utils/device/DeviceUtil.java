/*
 * Device and app-level helpers for the SDK. The launch check compares the app's version code with
 * the one saved in SDK storage under "appVersion" and classifies the start as a first install, an
 * update or a normal start. reportAppStatus turns that result into an "install" or "update" event,
 * adding the store and the referrer that InstallReferrerReceiver saved. The other helpers format
 * durations, read a debug flag from a content provider, test class availability and input
 * patterns, open the app's settings screen and post a styled dialog to the main thread.
 */
package io.pelradex.sdk.utils.device;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.safedk.android.utils.Logger;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.dialog.MaterialDialog;
import io.pelradex.sdk.utils.dialog.MaterialStyledDialog;
import io.pelradex.sdk.utils.dialog.internal.DialogAction;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.Locale;

public class DeviceUtil {
    /**
     * Reads the stored version code, which is -1 when none is saved, and classifies the start. It
     * then overwrites the stored code with the current one, so the next launch compares against
     * this one. A NameNotFoundException skips both the check and the write and yields NORMAL.
     */
    private static AppStart checkAppStart(Context context) {
        AppStart appStart = AppStart.NORMAL;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int currentVersionCode = PelradexSDK.getInstance(context).getStorageUtil().getInt("appVersion", -1);
            int newVersionCode = packageInfo.versionCode;
            LoggingUtil.d("current version code " + newVersionCode + " previous vc " + currentVersionCode);
            appStart = DeviceUtil.checkVersionCode(context, newVersionCode, currentVersionCode);
            PelradexSDK.getInstance(context).getStorageUtil().putInt("appVersion", newVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LoggingUtil.w("Unable to determine current app version from pacakge manager. Defenisvely assuming normal app start.");
        }

        return appStart;
    }

    /**
     * The "spilSdkInstall" flag defaults to true and is cleared on the first install, so
     * FIRST_TIME is returned at most once. A higher current code gives UPDATE, for example stored
     * 4 and current 5. Equal codes give NORMAL, and so does a lower current code, which also logs
     * a warning.
     */
    private static AppStart checkVersionCode(Context context, int newVersionCode, int currentVersionCode) {
        boolean pelradexSdkInstall = PelradexSDK.getInstance(context).getStorageUtil().getBoolean("spilSdkInstall", true);

        if (currentVersionCode == -1 && pelradexSdkInstall) {
            //Pelradex SDK was installed
            PelradexSDK.getInstance(context).getStorageUtil().putBoolean("spilSdkInstall", false);
            return AppStart.FIRST_TIME;
        } else if (currentVersionCode < newVersionCode)
            return AppStart.UPDATE;
        else if (currentVersionCode > newVersionCode)
            LoggingUtil.w("Current version code (" + newVersionCode + ") is less then the one recognized on last startup (" + currentVersionCode + "). Defenisvely assuming normal app start.");

        return AppStart.NORMAL;
    }

    /**
     * Treats time as whole seconds and clamps negative values to zero. For example, 3725 gives 1
     * hour with 125 left, then 2 minutes and 5 seconds, so "01:02:05". Hours do not wrap, so 90000
     * gives "25:00:00".
     */
    public static String formatTime(long time) {
        if (time < 0)
            time = 0;
        long elapsedTime = time;

        int hours = (int) (elapsedTime / 3600);
        elapsedTime = elapsedTime % 3600;
        int minutes = (int) (elapsedTime / 60);
        int seconds = (int) (elapsedTime % 60);

        StringBuilder exactTime = new StringBuilder();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        exactTime.append(String.format(Locale.ENGLISH, "%02d", hours) + ":");
        exactTime.append(String.format(Locale.ENGLISH, "%02d", minutes) + ":");
        exactTime.append(String.format(Locale.ENGLISH, "%02d", seconds));

        return exactTime.toString();
    }

    //Get app name of provided context
    public static String getAppName(Context context) {
        PackageManager packageManager;
        ApplicationInfo applicationInformation;
        // Returns the label of the first running process whose name resolves as a package.
        // Processes that fail the lookup are skipped, and the method returns null when none
        // resolves or no activity manager is available.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager
                    .getRunningAppProcesses()) {
                packageManager = context.getPackageManager();
                try {
                    applicationInformation = packageManager
                            .getApplicationInfo(processInfo.processName, PackageManager.GET_META_DATA);
                    return packageManager.getApplicationLabel(applicationInformation).toString();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }


    /**
     * Reads the provider's first row and returns true only when its "debug" column holds exactly
     * "true". No cursor, no row or a SecurityException all give false.
     */
    public static boolean getDebugMode(Context context) {
        try {
            Uri appSettingsUri = Uri.parse("content://io.pelradex.sdk.android.application.provider.PelradexProvider");
            final ContentResolver resolver = context.getContentResolver();
            final Cursor cursor = resolver.query(appSettingsUri, null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                String debug = cursor.getString(cursor.getColumnIndex("debug"));
                cursor.close();

                return debug.equals("true");
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getInstallReferrer(Context context) {
        return PelradexSDK.getInstance(context).getStorageUtil().getString("installReferrer", null);
    }

    public static boolean isAlphaNumeric(String testString) {
        // Accepts only letters, digits, underscore and hyphen. The * also lets the empty string
        // match, so "" returns true.
        return testString.matches("^[a-zA-Z0-9_-]*$");
    }


    /**
     * Class.forName also initialises the class. Catching NoClassDefFoundError too means a class
     * whose dependencies are absent also reports false.
     */
    public static boolean isClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (NoClassDefFoundError | ClassNotFoundException e) {
            return false;
        }
    }


    public static void reportAppStatus(Context context) {
        try {
            Event event = new Event(context);

            // This call also stores the current version code, so a second call in the same launch
            // sees equal codes, classifies the start as NORMAL and sends nothing.
            AppStart appStart = checkAppStart(context);

            if (appStart == AppStart.FIRST_TIME) {
                LoggingUtil.d("First time start");

                event.setName("install");

                // AppStore
                String store = PelradexSDK.getInstance(context).getStorageUtil().getString("store", null);
                // The store value is added even when it is null, while the referrer below is added
                // only when one was saved.
                event.addCustomData("store", store);

                //InstallReferrer
                String referrer = getInstallReferrer(context);
                if (referrer != null)
                    event.addCustomData("referrer", referrer);

                PelradexSDK.getInstance(context).trackEvent(event, null);

            } else if (appStart == AppStart.UPDATE) {
                LoggingUtil.d("Update start ");

                event.setName("update");
                PelradexSDK.getInstance(context).trackEvent(event, null);
            }

            LoggingUtil.d(appStart == AppStart.NORMAL ? "Normal start" : "Special start");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    enum AppStart {
        FIRST_TIME, UPDATE, NORMAL;
    }

    /**
     * Starts the activity unless the intent is null, in which case it does nothing.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static void showAppSettings(Context context) {
        try {
            // Opens the system details screen for this app's own package. A null value or a
            // missing settings activity is printed rather than thrown.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }


    public static void showNativeDialog(Context context, String title, String description, String positiveText) {
        // If the host app has a drawable named "permission_header_custom", it overrides the SDK's
        // default header. getIdentifier returns 0 when no such resource exists.
        int resourceId = context.getResources().getIdentifier("permission_header_custom", "drawable", context.getPackageName());
        final int dialogHeader = resourceId == 0 ? R.drawable.permission_header : resourceId;
        // Building and showing the dialog on the main looper lets this method be called from any
        // thread. autoDismiss(false) leaves closing the dialog to the positive button callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new MaterialStyledDialog.Builder(context)
                        .setTitle(title)
                        .setDescription(description)
                        .setHeaderDrawable(dialogHeader)
                        .autoDismiss(false)
                        .withDialogAnimation(true)
                        .setPositiveText(positiveText)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

}
