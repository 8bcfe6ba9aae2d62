/*
 * Checks that FirebaseCrashlyticsUtil.recordCustomException turns an exception name, a message and
 * a JSON array of frames into exactly one Throwable in FirebaseCrashlytics.recorded. It also
 * checks that a stack which is not such an array, or a frame without a line, records nothing.
 * setUp empties that shared static list before each test because both tests count its entries.
 */
package io.pelradex.sdk.utils.crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirebaseCrashlyticsUtilTest {

    @Before
    public void setUp() {
        FirebaseCrashlytics.recorded.clear();
    }

    @Test
    public void customExceptionCarriesExactlyTheGivenFrames() {
        FirebaseCrashlyticsUtil.recordCustomException("NullReferenceException", "player is null",
                "[{\"class\":\"Player\",\"method\":\"Jump\",\"file\":\"Player.cs\",\"line\":42},"
                        + "{\"class\":\"Game\",\"method\":\"Update\",\"file\":\"Game.cs\",\"line\":7}]");
        assertEquals(1, FirebaseCrashlytics.recorded.size());
        Throwable recorded = FirebaseCrashlytics.recorded.get(0);
        assertEquals("NullReferenceException : player is null", recorded.getMessage());
        // Frames keep their order and map class, method, file and line onto the four
        // StackTraceElement fields; the exact-array check also proves no Java frames of the caller
        // are added.
        assertArrayEquals(new StackTraceElement[]{
                new StackTraceElement("Player", "Jump", "Player.cs", 42),
                new StackTraceElement("Game", "Update", "Game.cs", 7)}, recorded.getStackTrace());
    }

    @Test
    public void malformedStackRecordsNothing() {
        FirebaseCrashlyticsUtil.recordCustomException("E", "not json", "at Player.Jump()");
        // A single frame missing its line rejects the whole stack, even though every other field
        // of that frame is present.
        FirebaseCrashlyticsUtil.recordCustomException("E", "frame without line",
                "[{\"class\":\"Player\",\"method\":\"Jump\",\"file\":\"Player.cs\"}]");
        assertTrue(FirebaseCrashlytics.recorded.isEmpty());
    }
}
