package com.cytetec.clear.memory;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: installed apps running a process and a service each, their memory (PSS) and
 * the packages whose background processes were killed.
 */
@Implements(ActivityManager.class)
public class RunningApps extends ShadowActivityManager {
    private static final Map<Integer, Integer> PSS_KB = new HashMap<>();
    public static final List<String> KILLED = new ArrayList<>();

    /** Installs and runs each package (labelled by its last part), pid 2001, ..., using mb[i] MB. */
    public static void run(String[] pkgs, int[] mb) {
        Context app = RuntimeEnvironment.getApplication();
        PSS_KB.clear();
        KILLED.clear();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < pkgs.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkgs[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkgs[i];
            info.applicationInfo.nonLocalizedLabel = pkgs[i].substring(pkgs[i].lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
            int pid = 2001 + i;
            PSS_KB.put(pid, mb[i] * 1024);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(pkgs[i], pkgs[i] + ".Push");
            service.pid = pid;
            service.uid = 10100 + i;
            service.process = pkgs[i];
            services.add(service);
            ActivityManager.RunningAppProcessInfo process =
                    new ActivityManager.RunningAppProcessInfo(pkgs[i], pid, new String[]{pkgs[i]});
            process.uid = 10100 + i;
            processes.add(process);
        }
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setServices(services);
        am.setProcesses(processes);
    }

    /** Waits (at most 10 s) for the app's worker threads, running the main looper's due work. */
    public static boolean idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.call();
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = PSS_KB.get(pids[i]);
            infos[i].dalvikPss = kb == null ? 0 : kb;
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String pkg) {
        super.killBackgroundProcesses(pkg);
        synchronized (KILLED) {
            KILLED.add(pkg);
        }
    }
}
