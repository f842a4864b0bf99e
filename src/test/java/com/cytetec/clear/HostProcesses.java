/*
 * A Robolectric shadow of ActivityManager. Tests set up its static state through the static
 * methods, and the app reads that state through the shadowed instance methods. start clears
 * everything, install and run add packages, services and memory use, and run(pkgs, mb) builds a
 * whole scene. getProcessMemoryInfo answers from PSS_KB, and killBackgroundProcesses records each
 * package. The statics outlive a test, so each test should begin with start or run(pkgs, mb).
 */
package com.cytetec.clear;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part (use with @Config(shadows = HostProcesses.class)): installed apps, their running
 * services, the memory (PSS) of each process, which Robolectric's ActivityManager does not report,
 * and every package whose background processes were killed.
 */
@Implements(ActivityManager.class)
public class HostProcesses extends ShadowActivityManager {
    /**
     * Memory use in KB per pid.
     */
    private static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    private static final List<ActivityManager.RunningServiceInfo> SERVICES = new ArrayList<>();
    /**
     * Synchronised because killBackgroundProcesses may be called from the app's worker threads
     * while the test reads the list.
     */
    public static final List<String> KILLED = Collections.synchronizedList(new ArrayList<String>());

    /** Nothing runs and nothing was killed. */
    public static void start() {
        PSS_KB.clear();
        SERVICES.clear();
        KILLED.clear();
        // The shadow is given the same list object each time.
        am().setServices(SERVICES);
    }

    /** Installs pkg (label title) unless it is installed and returns its PackageInfo. */
    public static PackageInfo install(String pkg, String title) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = title;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** A service of pkg runs in process pid, which uses mb MB. */
    public static void run(String pkg, int pid, int mb) {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        // Class names are numbered by the service count; the second service of com.a is
        // com.a.Service1.
        service.service = new ComponentName(pkg, pkg + ".Service" + SERVICES.size());
        service.pid = pid;
        // uid is 10000 + pid (pid 2001 gives 12001), matching the process uids in run(pkgs, mb).
        service.uid = 10000 + pid;
        service.process = pkg;
        SERVICES.add(service);
        // MB to KB: 50 becomes 51200.
        PSS_KB.put(pid, mb * 1024);
        am().setServices(SERVICES);
    }

    /**
     * Nothing else runs: each package is installed (labelled by its last part) and runs a process
     * and a service in it, pid 2001, 2002, ..., using mb[i] MB.
     */
    public static void run(String[] pkgs, int[] mb) {
        start();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < pkgs.length; i++) {
            // The label is the last dotted part; com.example.game is labelled game.
            install(pkgs[i], pkgs[i].substring(pkgs[i].lastIndexOf('.') + 1));
            run(pkgs[i], 2001 + i, mb[i]);
            ActivityManager.RunningAppProcessInfo process =
                    new ActivityManager.RunningAppProcessInfo(pkgs[i], 2001 + i, new String[]{pkgs[i]});
            process.uid = 10000 + 2001 + i;
            processes.add(process);
        }
        am().setProcesses(processes);
    }

    /** Runs the main looper (and waits for the app's worker threads) until done, at most 20 s. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        // 200 rounds of 100 ms looper time give 20 s. The short real sleep lets the app's worker
        // threads progress.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Returns the final result rather than asserting, so the caller decides.
        return done.call();
    }

    private static ShadowActivityManager am() {
        return shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = PSS_KB.get(pids[i]);
            // Only otherPss is set; an unknown pid reports 0.
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String pkg) {
        // Calls super first to keep Robolectric's own handling, then records the package.
        super.killBackgroundProcesses(pkg);
        KILLED.add(pkg);
    }
}
