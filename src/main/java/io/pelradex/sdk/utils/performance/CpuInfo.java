/*
 * Reports CPU usage as unsupported: getCpuUsage always returns -1 and logs a warning only on its
 * first call in the process, tracked by a static flag.
 */
package io.pelradex.sdk.utils.performance;

import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.BufferedReader;

public class CpuInfo {
    private static BufferedReader totalCpuReader;
    private static BufferedReader appPidCpuReader;
    private static long totalJiffies;
    private static long totalJiffiesBefore;
    private static long jiffiesMyPid;
    private static long jiffiesMyPidBefore;
    private static boolean warningShowed;

    public static float getCpuUsage() {
        if (!warningShowed) {
            LoggingUtil.w("Cpu Usage Reading is not supported on Android O and above");
            warningShowed = true;
        }

        return -1;
    }

    /**
     * Clamps a percentage into the range 0 to 100, so 150 becomes 100, -5 becomes 0 and 42.5 is
     * returned unchanged.
     */
    private static double getPercentInRange(double percent)
    {
        if (percent > 100)
        {
            return 100;
        }
        else if (percent < 0)
        {
            return 0;
        }
        return percent;
    }

}
