/*
 * Drives the SDK's local notifications end to end under Robolectric. A tracked requestNotification
 * event reaches the test Backend, and the reply file set for it decides whether a notification is
 * scheduled, shown at once, cancelled or only tracked. The helpers then play the device: they fire
 * the alarms and run the android-job requests by hand, read posted notifications from the shadow
 * NotificationManager, and replay a notification's PendingIntent through MyActivity into
 * SpilUnityActivity. Every check reads the events the backend received or the messages UnityPlayer
 * collected. The backend is started for each test and stopped afterwards, so a test sees only its
 * own requests.
 */
package io.pelradex.sdk.pushnotifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.unity3d.player.UnityPlayer;

import backend.Backend;
import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.R;
import io.pelradex.sdk.events.PelradexTracking;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.rendano.splash.MyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications: the backend's notification replies, what the device shows, and what the backend and the game get. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Application app;
    private Backend backend;
    private PelradexSDK sdk;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;
    /**
     * Set only when a test taps a notification or starts the game itself, and tearDown pauses the
     * game only in those tests.
     */
    private ActivityController<SpilUnityActivity> game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app);
        sdk = PelradexSDK.getInstance(app);
        // Every test starts with notifications enabled, so the disabled case has to turn them off
        // after setUp.
        NotificationUtil.enableNotifications(app);
        notifications = shadowOf((android.app.NotificationManager) app.getSystemService(android.app.NotificationManager.class));
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // UnityPlayer.messages is a static list that lives across tests, so messages from earlier
        // tests are dropped here.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
        if (game != null) {
            game.pause();
        }
    }

    /** The game asks the backend, which answers with this reply file (a schedule reply takes the game's notification id 7). */
    private void requestNotification(String reply) throws Exception {
        requestNotification(reply, 7);
    }

    private void requestNotification(String reply, int notificationId) throws Exception {
        // The reply is registered before the event is tracked, because the backend answers the
        // request with the file set for this event name.
        backend.answer("requestNotification", reply);
        // The count is taken before tracking so that the wait ends only on this call's request.
        // With two calls in one test, the second call waits for a count of 2 rather than stopping
        // at once on the first request.
        int asked = backend.requests("requestNotification").size();
        PelradexTracking.CustomEvent("requestNotification").addCustomParameter("notificationId", notificationId).track(app);
        Backend.until(() -> backend.requests("requestNotification").size() > asked);
        // Settling lets the reply's handling finish before the caller looks at alarms,
        // notifications or tracked events.
        backend.settle();
    }

    /** What the device does when the alarms are due and with the jobs that android-job was given. */
    private void fireAlarmAndRunJobs() throws Exception {
        // Every scheduled alarm is fired whatever its trigger time, which is how a notification
        // set far ahead shows within the test.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        backend.settle();
        // Jobs tagged NotificationManager.NotificationJob.TAG are run directly through
        // JobProxy.Common, as the device would run them when they fall due. The settle between the
        // two loops lets whatever the alarms started reach the backend before the jobs run.
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(NotificationManager.NotificationJob.TAG)) {
            new JobProxy.Common(app, new JobCat("device"), request.getJobId()).executeJobRequest(request, null);
        }
        backend.settle();
    }

    /** The user taps the notification: the device opens the game through MyActivity. */
    private void tap(Notification shown) throws Exception {
        // Sending contentIntent records the activity it starts on the shadow application. That
        // intent builds MyActivity, and the activity MyActivity starts in turn is the game.
        shown.contentIntent.send();
        Intent launch = shadowOf(app).getNextStartedActivity();
        MyActivity launcher = Robolectric.buildActivity(MyActivity.class, launch).setup().get();
        // The controller is kept in game so that tearDown can pause it.
        game = Robolectric.buildActivity(SpilUnityActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    private String notificationId(String event) {
        // Exactly one request of the event is expected, and the event name serves as the failure
        // message. The returned uniqueNotificationId lets tests check that created, received,
        // opened and dismissed all refer to the same notification.
        assertEquals(event, 1, backend.requests(event).size());
        return backend.requests(event).get(0).json("customData").get("uniqueNotificationId").getAsString();
    }

    private static String gameReceived(String method) {
        // Index 1 of a message holds the method and index 2 its payload. The list is read under
        // its own lock, the first match wins, and null means no such message arrived.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) {
                    return message[2];
                }
            }
        }
        return null;
    }

    @Test
    public void scheduledNotificationShowsWhenDueAndItsDismissalIsTracked() throws Exception {
        requestNotification("notification-schedule.json");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The schedule reply sets the alarm more than 3500 seconds ahead, so nothing may be posted
        // before the alarm fires.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 3500 * 1000L);
        assertTrue(notifications.getAllNotifications().isEmpty());
        String id = notificationId("notificationCreated");

        fireAlarmAndRunJobs();

        // The notification is posted under the notificationId 7 that the game sent with its
        // request.
        Notification shown = notifications.getNotification(7);
        assertEquals("Your lives are full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notify_icon_small, shown.getSmallIcon().getResId());
        assertEquals(id, notificationId("notificationReceived"));

        // deleteIntent is what the system sends when the user swipes the notification away, and
        // its tracked id must match the created one.
        shown.deleteIntent.send();
        backend.settle();
        assertEquals(id, notificationId("notificationDismissed"));
    }

    @Test
    public void eachNotificationInTheBarOpensTheGameWithItsOwnId() throws Exception {
        requestNotification("notification-schedule.json", 21);
        requestNotification("notification-schedule.json", 22);
        fireAlarmAndRunJobs();
        // The first notificationCreated belongs to the request for id 21, which was made first.
        // Tapping 21 must open the game with this id and not with the later one of 22.
        String first = backend.requests("notificationCreated").get(0).json("customData").get("uniqueNotificationId").getAsString();

        tap(notifications.getNotification(21));
        backend.settle();

        assertEquals(first, notificationId("notificationOpened"));
    }

    @Test
    public void openingARewardNotificationStartsTheGameWithItsReward() throws Exception {
        requestNotification("notification-reward.json");

        // A reward reply posts its notification at once, without an alarm or a job, so exactly one
        // is present.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("A gift for you", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("gift-1", notificationId("notificationReceived"));

        tap(shown);
        backend.settle();

        assertEquals("gift-1", notificationId("notificationOpened"));
        // didLaunchApp is expected to be true here, where the tap is what starts the game.
        assertTrue(backend.requests("notificationOpened").get(0).json("customData").get("didLaunchApp").getAsBoolean());
        assertTrue(gameReceived("NotificationReward").contains("\"amount\":50"));
    }

    @Test
    public void aRunningGameGetsTheRewardWithoutANotification() throws Exception {
        // The game activity is set up before the request, so the reward goes straight to the game
        // and is tracked as opened, and nothing is posted.
        game = Robolectric.buildActivity(SpilUnityActivity.class).setup();
        requestNotification("notification-reward.json");

        assertEquals(0, notifications.size());
        assertTrue(gameReceived("NotificationReward").contains("\"amount\":50"));
        assertEquals("gift-1", notificationId("notificationOpened"));
    }

    @Test
    public void disabledNotificationsAreNotShownButStillTracked() throws Exception {
        // Turning notifications off after setUp's enable means both replies are handled with
        // notifications off. Nothing is posted, yet the reward and the fired scheduled one are
        // each tracked as received, giving 2.
        NotificationUtil.disableNotifications(app);

        requestNotification("notification-reward.json");
        requestNotification("notification-schedule.json");
        fireAlarmAndRunJobs();

        assertEquals(0, notifications.size());
        assertEquals(2, backend.requests("notificationReceived").size());
    }

    @Test
    public void cancelRemovesTheScheduledNotification() throws Exception {
        requestNotification("notification-schedule.json");
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Both requests go with the default id 7, and after the cancel reply no alarm remains.
        requestNotification("notification-cancel.json");

        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void hiddenNotificationIsOnlyTracked() throws Exception {
        // The hide reply posts nothing but is still tracked as received under its own unique id.
        requestNotification("notification-hide.json");

        assertEquals(0, notifications.size());
        assertEquals("silent-1", notificationId("notificationReceived"));
    }
}
