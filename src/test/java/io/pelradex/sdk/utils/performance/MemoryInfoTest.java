/*
 * Checks the two figures MemoryInfo returns, both in megabytes. The process's use comes from
 * ActivityManager.getProcessMemoryInfo, which ShadowProcessMemory answers with one entry holding
 * 204800 kB of dalvik PSS. The device total comes from the ActivityManager.MemoryInfo handed to
 * ShadowActivityManager.
 */
package io.pelradex.sdk.utils.performance;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryInfoTest.ShadowProcessMemory.class)
public class MemoryInfoTest {
    /** The device's figure for this process: 204800 kB of PSS. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only dalvikPss is set and the other fields keep their default of zero, so 204800 kB
            // / 1024 gives the 200 MB the first test expects.
            info.dalvikPss = 204800;
            return new Debug.MemoryInfo[]{info};
        }
    }

    @Test
    public void usageIsTheProcessesPssInMegabytes() {
        assertEquals(200, MemoryInfo.getMemoryUsage(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void totalMemoryIsTheDevicesTotalNotWhatIsAvailable() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 3221225472L;
        // availMem (1 GiB) differs from totalMem so the test can tell them apart: 3221225472 /
        // 1048576 = 3072 is expected, not 1024.
        info.availMem = 1073741824L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(3072, MemoryInfo.getTotalMemory(context));
    }
}
