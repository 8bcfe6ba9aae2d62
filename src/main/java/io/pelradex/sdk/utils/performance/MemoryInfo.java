package io.pelradex.sdk.utils.performance;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryInfo {
    /**
     * @param context - current Activity context
     * @return total PSS of this process divided by 1024, or 0 if it could not be read
     */
    public static long getMemoryUsage(Context context) {
        long usage = 0L;
        try {
            Debug.MemoryInfo memoryInfo[] = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getProcessMemoryInfo(new int[]{
                    android.os.Process.myPid()
            });
            if (memoryInfo != null) {
                // getTotalPss is in kB, so 204800 kB gives 200.
                usage = memoryInfo[0].getTotalPss() / 1024;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return usage;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // totalMem is in bytes, so 3221225472 bytes gives 3072.
        return mi.totalMem / 1024 / 1024;

    }
}
