/*
 * Runs the SDK end to end under Robolectric against a local Backend that is started before each
 * test and stopped after it. Each test checks both the HTTP requests the Backend recorded and the
 * messages the SDK handed to UnityPlayer.messages. A test triggers SDK work, such as an activity
 * start, a tracked event, a job run or a broadcast, then waits with Backend.until for the
 * asynchronous effect before asserting. Some tests read or write storage keys directly through the
 * SDK's storage util, including spilToken, gdprStatus, queuedEvents and installReferrer, to set up
 * a case or to observe its outcome.
 */
package io.pelradex.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.gson.JsonObject;
import com.ixdanix.spilsdk.activities.SpilUnityActivity;
import com.unity3d.player.UnityPlayer;

import backend.Backend;
import io.pelradex.sdk.events.EventManager;
import io.pelradex.sdk.events.PelradexTracking;
import io.pelradex.sdk.initialization.InitializationManager;
import io.pelradex.sdk.utils.features.FeaturesUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PelradexSDKTest {
    private Application app;
    /**
     * Reassigned in the queue test when the server restarts on the same port, so tearDown stops
     * whichever instance is current.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh Backend per test, so each test starts with its own recorded requests and
        // answers.
        backend = Backend.start(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private PelradexSDK sdk() {
        return PelradexSDK.getInstance(app);
    }

    /**
     * Each message is a String array whose slot 1 is the method name and slot 2 the payload; the
     * stream runs under the list's monitor so it does not interleave with appends that take the
     * same lock.
     */
    private static boolean unityGot(String method) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method));
        }
    }

    /**
     * Returns the first match's payload; get() throws if none has arrived, so callers wait with
     * unityGot first.
     */
    private static String unityMessage(String method) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).findFirst().get()[2];
        }
    }

    @Test
    public void startUpSendsInitializeSDKAndTheSdkReplyReachesFeaturesWhitelistAndGame() throws Exception {
        // Setting up SpilUnityActivity starts the SDK here, and the wait ends once
        // GameVersionStatus has reached the game, the last effect checked below.
        Robolectric.buildActivity(SpilUnityActivity.class).setup();
        Backend.until(() -> unityGot("GameVersionStatus"));

        // The initializeSDK request must be signed validly and carry the same uid the SDK reports
        // locally.
        Backend.Request request = backend.requests("initializeSDK").get(0);
        assertTrue(request.shValid);
        assertEquals(sdk().getPelradexUID(), request.json("data").get("uid").getAsString());
        // Effects of the reply: a feature flag turned on, the features info persisted with
        // gameData, exactly two whitelisted events, and the version status passed on as optional.
        assertTrue(FeaturesUtil.isFeatureEnabled("userData"));
        assertTrue(sdk().getStorageUtil().getString("featuresInfo", "").contains("gameData"));
        assertEquals(2, EventManager.getInstance(app).getWhitelistedEvents().size());
        assertEquals("optional", unityMessage("GameVersionStatus"));
    }

    @Test
    public void userIdChangeIsRequestedThenConfirmedWithResetAndNewStart() throws Exception {
        // The initializeSDK reply now comes from sdk-uidchange.json, and an old token is stored so
        // the test can see it is not sent after the change.
        backend.answer("initializeSDK", "sdk-uidchange.json");
        sdk().getStorageUtil().putString("spilToken", "old-token");
        String oldUid = sdk().getPelradexUID();
        InitializationManager.initializeSDK(app);
        // A non-empty whitelist marks the reply as processed; idling the main looper for ten
        // seconds then runs main-thread work posted with a delay up to that long before the
        // request message is read.
        Backend.until(() -> !EventManager.getInstance(app).getWhitelistedEvents().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The proposed uid is the old one prefixed, e.g. an old uid abc becomes merged-abc.
        assertEquals("merged-" + oldUid, new JSONObject(unityMessage("UserIdChangeRequest")).getString("newUid"));

        // Confirming resets and starts again; the whitelist holding two events again marks that
        // second start as finished.
        InitializationManager.confirmUserIdChange(app);
        Backend.until(() -> EventManager.getInstance(app).getWhitelistedEvents().size() == 2);

        // The userChanged report names both uids, goes out without the old spilToken and with a
        // valid signature, and the SDK now reports the new uid.
        Backend.Request request = backend.requests("userChanged").get(0);
        JsonObject customData = request.json("customData");
        assertEquals(oldUid, customData.get("oldUid").getAsString());
        assertEquals("merged-" + oldUid, customData.get("newUid").getAsString());
        assertEquals("merged-" + oldUid, sdk().getPelradexUID());
        assertNull(request.params.get("spilToken"));
        assertTrue(request.shValid);
        assertTrue(unityGot("UserIdChangeCompleted"));
    }

    @Test
    public void trackedEventReachesBackendSignedAndGzippedAboveThreshold() throws Exception {
        // gdprStatus 1 is set before tracking; the small request's priv parameter is later
        // expected to be 1.
        sdk().getStorageUtil().putInt("gdprStatus", 1);
        PelradexTracking.LevelComplete("3").addScore(1200).addStars(2).addCustomParameter("booster", "hammer").track(app);
        // A 2000-character custom value makes this event's body large enough to be gzipped, while
        // the level 3 event is not.
        PelradexTracking.LevelComplete("4").addCustomParameter("replay", new String(new char[2000]).replace('\0', 'x')).track(app);
        Backend.until(() -> backend.requests("levelComplete").size() == 2);

        Backend.Request small = backend.requests("levelComplete").get(0);
        Backend.Request large = backend.requests("levelComplete").get(1);
        // The two events may reach the Backend in either order, so they are swapped when the first
        // is not level 3.
        if (!small.json("customData").get("level").getAsString().equals("3")) {
            Backend.Request swap = small; small = large; large = swap;
        }
        JsonObject customData = small.json("customData");
        assertEquals("levelComplete", small.params.get("name"));
        assertEquals(1200, customData.get("score").getAsInt());
        assertEquals(2, customData.get("stars").getAsInt());
        assertEquals("hammer", customData.get("booster").getAsString());
        assertEquals(sdk().getPelradexUID(), small.json("data").get("uid").getAsString());
        assertTrue(small.json("send").has("id"));
        // queued 0 marks a first send, against the 1 expected when an event is resent from the
        // queue.
        assertEquals("0", small.params.get("queued"));
        assertEquals("1", small.params.get("priv"));
        assertTrue(small.shValid);
        assertFalse(small.gzipped);
        assertTrue(large.gzipped);
        assertTrue(large.shValid);
    }

    @Test
    public void eventFailingWhileBackendIsDownIsQueuedAndResentByTheJob() throws Exception {
        // Kept so the restarted Backend listens where the SDK still sends.
        int port = backend.getPort();
        backend.stop();
        PelradexTracking.LevelComplete("5").track(app);
        // The failed send schedules a job tagged pelradexEvents and stores the event in
        // queuedEvents with retryReason http_0.
        Backend.until(() -> !JobManager.instance().getAllJobRequestsForTag("pelradexEvents").isEmpty());
        assertTrue(sdk().getStorageUtil().getString("queuedEvents", "").contains("\"retryReason\":\"http_0\""));

        backend = Backend.start(app, port);
        JobRequest pending = JobManager.instance().getAllJobRequestsForTag("pelradexEvents").iterator().next();
        // runJob executes the pending job synchronously; with the Backend back it resends the
        // event and returns SUCCESS.
        assertEquals(Job.Result.SUCCESS, runJob(pending));

        Backend.Request resent = backend.requests("levelComplete").get(0);
        // A resend is flagged queued 1 and carries the retry reason as retryreason; afterwards the
        // stored queue is the empty array [].
        assertEquals("1", resent.params.get("queued"));
        assertEquals("http_0", resent.params.get("retryreason"));
        assertTrue(resent.shValid);
        assertEquals("[]", sdk().getStorageUtil().getString("queuedEvents", null));
    }

    @Test
    public void queuedEventThatFailsAgainStaysQueuedForTheNextRun() throws Exception {
        // The Backend stays down for the whole test, so the job's resend fails too.
        backend.stop();
        PelradexTracking.LevelComplete("6").track(app);
        Backend.until(() -> !JobManager.instance().getAllJobRequestsForTag("pelradexEvents").isEmpty());

        JobRequest pending = JobManager.instance().getAllJobRequestsForTag("pelradexEvents").iterator().next();
        // RESCHEDULE leaves the event in queuedEvents, now marked queued true for the next run.
        assertEquals(Job.Result.RESCHEDULE, runJob(pending));
        assertTrue(sdk().getStorageUtil().getString("queuedEvents", "").contains("\"queued\":true"));
    }

    /**
     * Runs one job through the job library's own execution path for that id, without waiting for a
     * scheduler; JobCat is the library's logger.
     */
    private Job.Result runJob(JobRequest request) {
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("test"), request.getJobId());
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    @Test
    public void unauthorizedReplyGoesToSocialManager() throws Exception {
        // levelComplete is answered from unauthorized.json: the expired token still goes out with
        // the request, then the game gets AuthenticationError and the stored token is gone.
        backend.answer("levelComplete", "unauthorized.json");
        sdk().getStorageUtil().putString("spilToken", "expired");
        PelradexTracking.LevelComplete("7").track(app);
        Backend.until(() -> unityGot("AuthenticationError"));

        assertEquals("expired", backend.requests("levelComplete").get(0).params.get("spilToken"));
        assertTrue(unityMessage("AuthenticationError").contains("Unauthorized"));
        assertNull(sdk().getStorageUtil().getString("spilToken", null));
    }

    @Test
    public void installReferrerBroadcastIsStored() {
        // The Play Store install-referrer broadcast is limited to this package; idling the main
        // looper delivers it before the stored value is read.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=store"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=store", sdk().getStorageUtil().getString("installReferrer", null));
    }
}
