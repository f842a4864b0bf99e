/*
 * Works out how long a process has been alive from its start time in /proc/<pid>/stat, measured
 * against the time since boot.
 */
package com.cytetec.clear.memory.process;

import android.os.SystemClock;

/**
 * Process timing read from /proc.
 */
public class ProcessUtil {

    /** /proc reports times in clock ticks of USER_HZ, which is 100 per second. */
    private static final long TICKS_PER_SECOND = 100;

    /**
     * Milliseconds since the process started, from starttime (field 22) of /proc/<pid>/stat;
     * 0 when it cannot be read.
     */
    public static long getUsageTime(int pid) {
        try {
            String stat = ProcessManager.readFirstLine("/proc/" + pid + "/stat");
            // The name in field 2 may contain spaces, so fields are counted after its ')'.
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            // Index 0 after the ')' is field 3 (the state), so field 22 is index 19; the value is
            // the start time in ticks since boot.
            long startTicks = Long.parseLong(fields[19]);
            // E.g. 12345 ticks is 123450 ms after boot; with elapsedRealtime at 200000 the result
            // is 76550 ms.
            return SystemClock.elapsedRealtime() - startTicks * 1000 / TICKS_PER_SECOND;
        } catch (Exception e) {
            return 0;
        }
    }
}
