/*
 * Builds, schedules and cancels the SDK's Android notifications, all gated by a
 * "notificationStatus" boolean kept in the SDK's shared preferences. processNotificationForShowing
 * reads a JSON payload. When the app is not running, it picks one of three builders from the
 * "action" field. When the app is running, it shows nothing, reports events and passes any
 * "notificationData" to the game's callbacks. scheduleLocalNotification sets an alarm that
 * broadcasts to NotificationScheduleReceiver under a request code, and cancelLocalNotification
 * rebuilds that same PendingIntent to cancel the alarm and the shown notification. Each show
 * method checks the flag, posts its work to the main looper and attaches a dismissal broadcast
 * from createOnDismissedIntent.
 */
package io.pelradex.sdk.pushnotifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Utility class for handling notification showing, dismissing... Call the appropriate methods to show
 * notifications or to cancel notifications. There are different types of notifications that can be shown,
 * depending on if the game is in background or not or the type of notification (action key inside the
 * notification payload).
 */

public class NotificationUtil {

    public static String TAG = "notificationManager";

    /**
     * Cancel a certain notification, uses the requestCode to do this.
     *
     * @param context
     * @param requestCode
     */
    public static void cancelLocalNotification(Context context, int requestCode) {

        // A request code of 0 becomes 1, the same mapping scheduleLocalNotification applies.
        // Scheduling with 0 therefore registers code 1, and cancelling with 0 finds it. It also
        // means codes 0 and 1 refer to the same alarm and notification.
        if (requestCode == 0) {
            requestCode += 1;
        }

        // Attempt to cancel the alarm and remove the notification from notification bar
        try {
            // The Intent only needs the same component as the scheduled one, because PendingIntent
            // matching ignores extras; the scheduled title and message need not be repeated here.
            Intent intent = new Intent(context, NotificationScheduleReceiver.class);

            // With FLAG_UPDATE_CURRENT, getBroadcast returns the existing matching PendingIntent,
            // or creates a new one if none is registered for this code and component.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
            // AlarmManager.cancel removes every alarm whose PendingIntent matches, so the alarm
            // scheduled under this code stops before it fires.
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (null != pendingIntent) {
                am.cancel(pendingIntent);
            }

            // The notification id here equals the request code, which is how showLocalNotification
            // posts its notification. Cancelling with the same code therefore also removes one
            // that is already in the notification bar.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(requestCode);

        } catch (Exception ex) {
            // Any failure here is only printed, and the caller gets no sign that nothing was
            // cancelled.
            ex.printStackTrace();
        }
    }

    /**
     * Check if the notifications are allowed or not.
     *
     * @param context
     * @return boolean - notifications allowed or not.
     */
    public static boolean checkNotificationStatus(Context context) {

        // Every show method calls this first and returns without doing anything when it yields
        // false.
        LoggingUtil.v("Called NotificationUtil.checkNotificationStatus(Context context)");

        SharedPreferences sharedPreferences = PelradexSDK.getInstance(context).getSharedPreferences();
        // The default is false, so no notification is shown until enableNotifications has stored
        // true.
        return sharedPreferences.getBoolean("notificationStatus", false);
    }

    /**
     * Create the intent that is broadcast when the notification is dismissed.
     *
     * @param context
     * @param creationId
     * @param uniqueNotificationID
     * @return
     */
    private static PendingIntent createOnDismissedIntent(Context context, int creationId, String uniqueNotificationID) {

        // The creationId is the same number used as the notification id and content request code,
        // so the dismissal receiver can tie the broadcast back to a single notification.
        Intent notificationIntent = new Intent(context, NotificationDismissedReceiver.class);
        notificationIntent.putExtra("creationId", creationId);
        notificationIntent.putExtra("uniqueNotificationID", uniqueNotificationID);

        // FLAG_UPDATE_CURRENT: a PendingIntent with the same creationId takes this notification's
        // extras, because extras are not part of PendingIntent matching.
        return PendingIntent.getBroadcast(context.getApplicationContext(), creationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Disable notifications for this app.
     *
     * @param context
     */
    public static void disableNotifications(Context context) {

        LoggingUtil.v("Called NotificationUtil.disableNotifications(Context context)");

        // Disable notifications
        SharedPreferences sharedPreferences = PelradexSDK.getInstance(context).getSharedPreferences();
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // checkNotificationStatus call made straight after already reads false.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("notificationStatus", false);
        editor.apply();
    }

    /**
     * Enable notifications for this app.
     *
     * @param context
     */
    public static void enableNotifications(Context context) {

        LoggingUtil.v("Called NotificationUtil.enableNotifications(Context context)");

        // Enable notifications
        SharedPreferences sharedPreferences = PelradexSDK.getInstance(context).getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The stored flag survives app restarts, so a user's opt-in stays in force until
        // disableNotifications overwrites it.
        editor.putBoolean("notificationStatus", true);

        editor.apply();
    }

    /**
     * Process a notification for hidden purposes.
     *
     * @param context
     * @param jsonObject
     */
    public static void processNotificationForHidden(Context context, JSONObject jsonObject) {

        try {
            // A payload without an id is still reported, but with an empty string, whereas
            // processNotificationForShowing passes null in the same case.
            if (jsonObject.has("uniqueNotificationID")) {
                // Send notificationReceived event
                String uniqueNotificationID = jsonObject.getString("uniqueNotificationID");
                // Only the received event is sent; this path never builds a visible notification.
                PelradexSDK.getInstance(context).sendNotificationEvent(uniqueNotificationID, "notificationReceived", false);
            } else {
                PelradexSDK.getInstance(context).sendNotificationEvent("", "notificationReceived", false);
            }

        } catch (Exception ex) {
            // A malformed payload, for example a non-string id that getString cannot convert, ends
            // up here and no event is sent.
            ex.printStackTrace();
        }
    }

    /**
     * Process notifications for showing depending on the notification settings set (action field inside
     * the JSONObject). Based on this settings the correct show notification method will be called.
     * If there is no action, the simple notification will be shown.
     *
     * @param context
     * @param jsonObject
     */
    public static void processNotificationForShowing(Context context, JSONObject jsonObject) {

        LoggingUtil.v("Called NotificationUtil.processNotificationForShowing(Context context, JSONObject jsonObject)");

        try {

            // Check if app is already running on the device
            PelradexSDK gameSdk = PelradexSDK.getInstance(context);
            // This flag chooses between building a system notification and handing the payload
            // straight to the running game.
            boolean appIsRunning = gameSdk.isAppRunning();

            if (!appIsRunning) {

                // Set a default title
                String title = null;
                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");
                }

                // Set a default message
                String message = null;
                if (jsonObject.has("message")) {
                    message = jsonObject.getString("message");
                }

                String uniqueNotificationID = null;
                if (jsonObject.has("uniqueNotificationID")) {
                    uniqueNotificationID = jsonObject.getString("uniqueNotificationID");
                }

                // Action (type of notification that is shown to user)
                if (jsonObject.has("action")) {

                    // Lower-casing and trimming let case and padding vary, for example " Reward "
                    // becomes "reward" and selects actionType 1. toLowerCase uses the device's
                    // default locale.
                    String action = jsonObject.getString("action");
                    action = action.toLowerCase();
                    action = action.trim();

                    // An unrecognised action keeps -1 and falls to the default case: nothing is
                    // shown, but the received event below is still sent.
                    int actionType = -1;

                    if (action.equals("basic")) {
                        actionType = 0;
                    } else if (action.equals("reward")) {
                        actionType = 1;
                    } else if (action.equals("crosspromotion")) {
                        actionType = 2;
                    }

                    switch (actionType) {

                        case 0:
                            NotificationUtil.showNotificationSimple(context, title, message, uniqueNotificationID);
                            break;

                        case 1: {
                            // notificationData is optional. With it absent, the reward builder
                            // gets null and adds no extra to the launch intent.
                            JSONObject notificationData = null;
                            if (jsonObject.has("notificationData")) {
                                notificationData = jsonObject.getJSONObject("notificationData");
                            }
                            NotificationUtil.showNotificationWithReward(context,
                                title, message, uniqueNotificationID, notificationData);
                            break;
                        }

                        case 2: {
                            // Without a "destination" key the builder gets null and leaves the
                            // extra off, so tapping just launches the app.
                            String destination = null;
                            if (jsonObject.has("destination")) {
                                destination = jsonObject.getString("destination");
                            }
                            NotificationUtil.showNotificationWithDestination(context,
                                title, message, uniqueNotificationID, destination);
                            break;
                        }

                        default:
                            break;
                    }
                } else {
                    // A payload with no "action" key at all is treated like "basic".
                    NotificationUtil.showNotificationSimple(context, title, message, uniqueNotificationID);
                }

                // Always track this notification event
                PelradexSDK.getInstance(context)
                    .sendNotificationEvent(uniqueNotificationID,
                        "notificationReceived",
                        false);
            } else {
                // While the game runs, no notification appears. The payload counts as both
                // received and opened, and any reward data goes straight to the game.
                LoggingUtil.d("ignored showing notification as the game is already running");

                String uniqueNotificationID = null;
                if (jsonObject.has("uniqueNotificationID")) {
                    // The received event is sent only when an id is present, unlike the opened
                    // event below.
                    uniqueNotificationID = jsonObject.getString("uniqueNotificationID");
                    PelradexSDK.getInstance(context)
                        .sendNotificationEvent(uniqueNotificationID,
                            "notificationReceived",
                            false);
                }

                if (jsonObject.has("notificationData")) {
                    // The data is passed on as a JSON string, matching the "notificationData"
                    // extra the reward builder puts on its launch intent.
                    JSONObject notificationData = jsonObject.getJSONObject("notificationData");
                    // Call the game to handle the push notification data with rewards
                    PelradexSDK.getInstance(context).getNotificationDataCallbacks().sendNotificationRewards(notificationData.toString());
                }

                // Send a notification opened event
                PelradexSDK.getInstance(context)
                    .sendNotificationEvent(uniqueNotificationID, "notificationOpened", false);
            }

            // Reset context
            PelradexSDK.resetContext();

        } catch (Exception ex) {
            // A JSON error, for example a "notificationData" value that is not an object, stops
            // processing at that point. Events already sent are not undone.
            ex.printStackTrace();
        }
    }

    /**
     * Schedule a local notification.
     *
     * @param deliveryDate
     * @param context
     * @param notificationTitle
     * @param notificationBody
     * @param notificationId
     */
    public static void scheduleLocalNotification(Date deliveryDate, Context context,
        String notificationTitle, String notificationBody, int notificationId) {

        // A fresh UUID identifies this notification in events. It travels as the "notificationId"
        // extra, while the numeric code travels as "notificationRequestCode".
        String uniqueID = UUID.randomUUID().toString();

        // Same 0-to-1 mapping as cancelLocalNotification, so both methods agree on the
        // PendingIntent request code.
        if (notificationId == 0) {
            notificationId += 1;
        }

        // Create an Intent that launches BroadcastReceiver when alarm fires
        Intent intent = new Intent(context, NotificationScheduleReceiver.class);

        // These extras ride on the PendingIntent. Scheduling again with the same code replaces
        // them through FLAG_UPDATE_CURRENT, and set replaces the earlier alarm, so only the latest
        // schedule fires.
        intent.putExtra("notificationTitle", notificationTitle);
        intent.putExtra("notificationMessage", notificationBody);
        intent.putExtra("notificationId", uniqueID);
        intent.putExtra("notificationRequestCode", notificationId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast
            (context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC takes wall-clock milliseconds since the epoch and does not wake the device. On
        // current Android versions set is also inexact, so delivery can come later than
        // deliveryDate.
        alarmManager.set(AlarmManager.RTC, deliveryDate.getTime(), pendingIntent);

        // The created event carries the UUID, not the numeric code, so it can be linked to later
        // events that use the same id.
        PelradexSDK.getInstance(context).sendNotificationEvent(uniqueID,
            "notificationCreated", false);
    }

    /**
     * Show a local notification.
     *
     * @param context
     * @param title
     * @param message
     * @param uniqueNotificationID
     * @param requestCode
     */
    public static void showLocalNotification(final Context context, final String title,
        final String message, final String uniqueNotificationID, final int requestCode) {

        // Check if the notifications are allowed for this app
        if (NotificationUtil.checkNotificationStatus(context)) {

            // All notifications should be shown on the main thread!
            Handler mainHandler = new Handler(Looper.getMainLooper());

            // Posting returns at once, and the notification is built later on the main thread;
            // exceptions inside run are caught there and never reach the caller.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    try {

                        String appName = context.getPackageName();
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo applicationInfo;
                        // GET_META_DATA also loads the manifest meta-data. A missing package
                        // throws NameNotFoundException, which the catch below swallows.
                        applicationInfo = packageManager.getApplicationInfo(appName, PackageManager.GET_META_DATA);

                        Resources appResources = packageManager.getResourcesForApplication(applicationInfo);

                        int appIcon = applicationInfo.icon;

                        // Try to get notification specific icon
                        int notificationIcon = context.getResources().getIdentifier("notify_icon_small", "drawable", context.getPackageName());

                        if(notificationIcon == 0) {
                            notificationIcon = appIcon;
                        }

                        // BitmapFactory returns null when the icon cannot be decoded as a bitmap,
                        // and the notification then has no large icon.
                        Bitmap appBitmap =  BitmapFactory.decodeResource(appResources, appIcon);

                        // The lights flash on for 300 ms and off for 100 ms. Auto-cancel removes
                        // the notification when it is tapped. The delete intent fires when the
                        // user clears it.
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(notificationIcon)
                            .setLargeIcon(appBitmap)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true)
                            .setLights(Color.GREEN, 300, 100)
                            .setDeleteIntent(createOnDismissedIntent(context, requestCode, uniqueNotificationID));

                        PelradexSDK gameSdk = PelradexSDK.getInstance(context);

                        // While the app runs, no content intent is attached, so tapping the
                        // notification does not relaunch the app.
                        if (!gameSdk.isAppRunning()) {
                            // getLaunchIntentForPackage returns null for an app without a launcher
                            // activity. The putExtra that follows then throws, and the catch stops
                            // the notification from being shown.
                            Intent notificationIntent = packageManager.getLaunchIntentForPackage(appName);
                            notificationIntent.putExtra("uniqueNotificationID", uniqueNotificationID);
                            TaskStackBuilder pendingIntentTaskStackBuilder = TaskStackBuilder.create(context);
                            pendingIntentTaskStackBuilder.addNextIntent(notificationIntent);
                            // The request code keys the PendingIntent, so notifications with
                            // different codes keep their own "uniqueNotificationID" extra. The
                            // same code overwrites the earlier extras.
                            PendingIntent pendingIntent = pendingIntentTaskStackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

                            notificationBuilder.setContentIntent(pendingIntent);
                        }

                        NotificationManager notificationManager
                            = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Posting with an id already in the bar replaces that notification, and
                        // cancelLocalNotification removes it by the same id.
                        notificationManager.notify(requestCode, notificationBuilder.build());
                        LoggingUtil.d("Show local notification done!");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Simple notification that does not have any special actions when triggering the notification.
     *
     * @param context
     * @param title
     * @param message
     * @param uniqueNotificationID
     */
    private static void showNotificationSimple(final Context context, final String title,
        final String message, final String uniqueNotificationID) {

        LoggingUtil.v("Called NotificationUtil.showNotificationSimple(final Context context, final String title, " +
            "final String message, final String uniqueNotificationID)");

        // Check if the notifications are allowed for this app
        if (NotificationUtil.checkNotificationStatus(context)) {

            // All notifications should be shown on the main thread!
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    try {
                        // Generate a random code for the notification in a certain range
                        Random random = new Random();
                        // nextInt(8999) yields 0 to 8998, so the code falls in 1000 to 9998 and
                        // 9999 is never produced. For example, 0 maps to 1000 and 8998 maps to
                        // 9998.
                        int min = 1000;
                        int max = 9999;
                        // The random code is the notification id, the dismissal request code and
                        // the content request code. If two notifications draw the same code, the
                        // later one replaces the earlier one and its extras.
                        int generatedCode = random.nextInt(max - min) + min;

                        String appName = context.getPackageName();
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo applicationInfo;
                        applicationInfo
                            = packageManager.getApplicationInfo(appName, PackageManager.GET_META_DATA);

                        Resources appResources = packageManager.getResourcesForApplication(applicationInfo);

                        int appIcon = applicationInfo.icon;

                        // Try to get notification specific icon
                        int notificationIcon = context.getResources().getIdentifier("notify_icon_small", "drawable", context.getPackageName());

                        if(notificationIcon == 0) {
                            notificationIcon = appIcon;
                        }

                        // Same icon handling as showLocalNotification: the custom small icon if
                        // present, and the decoded app icon as the large icon.
                        Bitmap appBitmap = BitmapFactory.decodeResource(appResources, appIcon);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(notificationIcon)
                            .setLargeIcon(appBitmap)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true)
                            .setLights(Color.GREEN, 300, 100)
                            .setDeleteIntent(createOnDismissedIntent(context, generatedCode, uniqueNotificationID));

                        // Unlike showLocalNotification, the tap intent is always attached here,
                        // since processNotificationForShowing only calls this when the app is not
                        // running.
                        Intent notificationIntent = packageManager.getLaunchIntentForPackage(appName);

                        // The launched activity receives the payload's id, which may be null when
                        // the payload had none.
                        notificationIntent.putExtra("uniqueNotificationID", uniqueNotificationID);

                        TaskStackBuilder pendingIntentTaskStackBuilder = TaskStackBuilder.create(context);

                        pendingIntentTaskStackBuilder.addNextIntent(notificationIntent);

                        PendingIntent pendingIntent =
                            pendingIntentTaskStackBuilder.getPendingIntent(generatedCode, PendingIntent.FLAG_UPDATE_CURRENT);

                        notificationBuilder.setContentIntent(pendingIntent);

                        NotificationManager notificationManager
                            = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Only random codes are used here, so cancelLocalNotification cannot
                        // target these unless the caller knows the drawn code.
                        notificationManager.notify(generatedCode, notificationBuilder.build());

                        LoggingUtil.d("Show notification done!");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Notification with destination. On tapping the notification, the user will be redirected to a certain destination.
     *  @param context
     * @param title
     * @param message
     * @param uniqueNotificationID
     */
    private static void showNotificationWithDestination(final Context context, final String title,
        final String message, final String uniqueNotificationID, final String destination) {

        LoggingUtil.v("Called NotificationUtil.showNotificationWithDestination(final Context context, final String title, " +
            "final String message, final String uniqueNotificationID, final String destination)");

        // Check if the notifications are allowed for this app
        if (NotificationUtil.checkNotificationStatus(context)) {

            // All notifications should be shown on the main thread!
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    try {
                        // Generate a random code for the notification in a certain range
                        Random random = new Random();
                        int min = 1000;
                        int max = 9999;
                        // Same range as the simple builder: 1000 to 9998. That range can also
                        // overlap with request codes chosen for local notifications.
                        int generatedCode = random.nextInt(max - min) + min;

                        String appName = context.getPackageName();
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo applicationInfo 
                        = packageManager.getApplicationInfo(appName, PackageManager.GET_META_DATA);
                        
                        Resources appResources = packageManager.getResourcesForApplication(applicationInfo);
                        
                        int appIcon = applicationInfo.icon;
                        
                        // Try to get notification specific icon
                        int notificationIcon = context.getResources().getIdentifier("notify_icon_small", "drawable", context.getPackageName());

                        if(notificationIcon == 0){
                            notificationIcon = appIcon;
                        }

                        Bitmap appBitmap = BitmapFactory.decodeResource(appResources, appIcon);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(notificationIcon)
                            .setLargeIcon(appBitmap)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true)
                            .setLights(Color.GREEN, 300, 100)
                            .setDeleteIntent(createOnDismissedIntent(context, generatedCode, uniqueNotificationID));

                        // A null launch intent makes the next line throw, and no notification is
                        // shown.
                        Intent notificationIntent = packageManager.getLaunchIntentForPackage(appName);
                        notificationIntent.putExtra("uniqueNotificationID", uniqueNotificationID);

                        // The destination is only stored as an extra. Whatever redirect happens is
                        // left to the launched activity reading "destination".
                        if (null != destination) {
                            notificationIntent.putExtra("destination", destination);
                        }

                        TaskStackBuilder pendingIntentTaskStackBuilder = TaskStackBuilder.create(context);

                        pendingIntentTaskStackBuilder.addNextIntent(notificationIntent);

                        PendingIntent pendingIntent =
                            pendingIntentTaskStackBuilder.getPendingIntent(generatedCode, PendingIntent.FLAG_UPDATE_CURRENT);

                        notificationBuilder.setContentIntent(pendingIntent);

                        NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Each call normally creates a separate notification, because each draws a
                        // new random id.
                        notificationManager.notify(generatedCode, notificationBuilder.build());

                        LoggingUtil.d("Show notification with destination done!");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Notification with reward.
     *  @param context
     * @param title
     * @param message
     * @param uniqueNotificationID
     */
    private static void showNotificationWithReward(final Context context, final String title, final String message,
        final String uniqueNotificationID, final JSONObject notificationData) {

        LoggingUtil.v("Called NotificationUtil.showNotificationWithReward(final Context context, final String title, " +
            "final String message, final String uniqueNotificationID, final JSONObject notificationData)");

        // Check if the notifications are allowed for this app
        if (NotificationUtil.checkNotificationStatus(context)) {

            // All notifications should be shown on the main thread!
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    try {

                        // Generate a random code for the notification in a certain range
                        Random random = new Random();
                        int min = 1000;
                        int max = 9999;
                        // Same 1000 to 9998 code range and collision behaviour as the other two
                        // payload builders.
                        int generatedCode = random.nextInt(max - min) + min;

                        String appName = context.getPackageName();
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo applicationInfo;
                        applicationInfo = packageManager.getApplicationInfo(appName, PackageManager.GET_META_DATA);

                        Resources appResources = packageManager.getResourcesForApplication(applicationInfo);

                        int appIcon = applicationInfo.icon;
                        
                        // Try to get notification specific icon
                        int notificationIcon = context.getResources().getIdentifier("notify_icon_small", "drawable", context.getPackageName());

                        if(notificationIcon == 0) {
                            notificationIcon = appIcon;
                        }

                        Bitmap appBitmap = BitmapFactory.decodeResource(appResources, appIcon);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(notificationIcon)
                            .setLargeIcon(appBitmap)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true)
                            .setLights(Color.GREEN, 300, 100)
                            .setDeleteIntent(createOnDismissedIntent(context, generatedCode, uniqueNotificationID));

                        Intent notificationIntent = packageManager.getLaunchIntentForPackage(appName);
                        notificationIntent.putExtra("uniqueNotificationID", uniqueNotificationID);

                        // The data is stored as a string because Intent extras cannot hold a
                        // JSONObject, so the receiving side must parse it again.
                        if (null != notificationData) {
                            Log.d("Test", notificationData.toString());
                            notificationIntent.putExtra("notificationData", notificationData.toString());
                        }

                        TaskStackBuilder pendingIntentTaskStackBuilder = TaskStackBuilder.create(context);

                        pendingIntentTaskStackBuilder.addNextIntent(notificationIntent);

                        PendingIntent pendingIntent =
                            pendingIntentTaskStackBuilder.getPendingIntent(generatedCode, PendingIntent.FLAG_UPDATE_CURRENT);

                        notificationBuilder.setContentIntent(pendingIntent);

                        NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Tapping launches the app with the reward data in its extras, whereas a
                        // running app gets the same data directly through the callbacks in
                        // processNotificationForShowing.
                        notificationManager.notify(generatedCode, notificationBuilder.build());

                        LoggingUtil.d("Show notification with reward done!");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}
