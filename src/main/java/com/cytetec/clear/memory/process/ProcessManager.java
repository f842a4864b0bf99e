/*
 * Collects the running app processes in one of two ways. getRunningAppProcesses reads /proc
 * directly: a numeric directory gives a pid, cmdline gives the name and status gives the uid,
 * which isAppUid filters. getRunningAppProcessesForAndroid24 asks the ActivityManager instead,
 * merging app processes and service processes by pid. readFirstLine is package-visible so that
 * ProcessUtil can read /proc as well.
 */
package com.cytetec.clear.memory.process;

import android.app.ActivityManager;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lists running app processes. Both methods return a new mutable list and never throw.
 */
public class ProcessManager {

    /** Per-user uids are userId * 100000 + appId; apps have appIds 10000 to 19999. */
    private static final int PER_USER_RANGE = 100000;

    private static boolean isAppUid(int uid) {
        // Strips the user part, e.g. uid 1010123 gives appId 10123, which is an app; uid 1000
        // gives 1000, which is below the app range and is left out.
        int appId = uid % PER_USER_RANGE;
        return appId >= Process.FIRST_APPLICATION_UID && appId <= Process.LAST_APPLICATION_UID;
    }

    /**
     * Scans /proc/<pid> for processes of app uids, named by their cmdline. Processes the system
     * hides from this app (other uids on Android 7 and later) are not seen.
     */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> list = new ArrayList<AndroidAppProcess>();
        // listFiles returns null when /proc cannot be listed, and the result is then an empty
        // list.
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            int pid;
            try {
                // Entries such as "self" or "meminfo" are not pids and are skipped.
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                String name = readCmdline(pid);
                // Kernel threads are dropped by their empty name before the status file is read; a
                // missing Uid line gives -1, and -1 % 100000 is -1, which is not an app uid.
                if (name.length() > 0 && isAppUid(readUid(pid))) {
                    list.add(new AndroidAppProcess(name, pid));
                }
            } catch (Exception e) {
                // The process ended or its files are not readable.
            }
        }
        return list;
    }

    /**
     * For Android 7.0 and 7.1, where /proc of other apps is hidden: processes of the running
     * services and of the app processes the ActivityManager reports, one entry per pid.
     */
    public static List<AndroidAppProcess> getRunningAppProcessesForAndroid24(ActivityManager am) {
        List<AndroidAppProcess> list = new ArrayList<AndroidAppProcess>();
        // Holds the pids already added, so a pid reported both as an app process and as a service
        // process is listed only once.
        HashSet<Integer> pids = new HashSet<Integer>();
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // App processes come first, so for a shared pid their processName is the one
                    // kept.
                    if (isAppUid(info.uid) && pids.add(info.pid)) {
                        list.add(new AndroidAppProcess(info.processName, info.pid));
                    }
                }
            }
            // Integer.MAX_VALUE is the maximum number of services to return, so none are cut off.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    // A pid of 0 is left out because that service has no running process; a null
                    // process name is left out as well.
                    if (info.pid > 0 && info.process != null && isAppUid(info.uid) && pids.add(info.pid)) {
                        list.add(new AndroidAppProcess(info.process, info.pid));
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through still returns the entries gathered up to that point.
            e.printStackTrace();
        }
        return list;
    }

    /** First NUL-terminated part of /proc/<pid>/cmdline, trimmed; "" for kernel threads. */
    private static String readCmdline(int pid) throws IOException {
        // An empty cmdline gives no line, and readFirstLine then returns null.
        String line = readFirstLine("/proc/" + pid + "/cmdline");
        if (line == null) {
            return "";
        }
        // Arguments are NUL-separated, e.g. "com.example.demo\0--flag" gives "com.example.demo".
        int end = line.indexOf('\0');
        return (end < 0 ? line : line.substring(0, end)).trim();
    }

    /** Real uid from the "Uid:" line of /proc/<pid>/status. */
    private static int readUid(int pid) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    // The line reads "Uid:" followed by the real, effective, saved and filesystem
                    // uids, e.g. "Uid:\t10123\t10123\t10123\t10123" gives 10123.
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        } finally {
            reader.close();
        }
        return -1;
    }

    /**
     * Returns the first line, or null for an empty file; the reader is closed even when the read
     * throws.
     */
    static String readFirstLine(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }
}
