/*
 * Scans the device's running processes and services in a background task and builds a group of
 * running apps that may be cleared. Each app and then the finished group are reported to observers
 * through DataCenter. startBoost cancels the scan held in mBoosterTask before starting a new one
 * on the task pool, and stopBoost and IsRunningLoad act on that same task. During a scan, entries
 * are de-duplicated by pid, filtered against system, default and listed packages, and measured for
 * memory. Each app is then put in the group, and optionally killed, or moved to the shared ignore
 * list.
 */
package com.cytetec.clear.memory.new_memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.bean.IgnoreAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.bean.OptimizerInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.process.AndroidAppProcess;
import com.cytetec.clear.memory.process.ProcessManager;
import com.cytetec.clear.memory.process.ProcessUtil;
import com.cytetec.clear.memory.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MemoryManager {
    private Context mContext;
    /**
     * When true, each selected app found during a scan has its background processes killed at once
     * instead of only being listed.
     */
    private boolean mIsAutoKill = false;
    private MemoryManager.BoosterTask mBoosterTask;
    /**
     * Apps whose package is on the stored ignore list. A scan appends to it from the background
     * thread, nothing in this class clears it, and the getter returns this same list instance.
     */
    private ArrayList<MemoryBoostAppInfo> ignoreListApp = new ArrayList<>();      //屏蔽列表

    public MemoryManager(Context context, boolean isAutoKill) {
        this.mContext = context;
        this.mIsAutoKill = isAutoKill;
    }

    public ArrayList<MemoryBoostAppInfo> getIgnoreAppList() {
        return ignoreListApp;
    }

    /**
     * type picks which DataCenter events the scan sends: 0, 1 and 2 each map to their own progress
     * and finish events, and any other value sends none. The earlier task is cancelled first, so
     * it stops at its next loop check instead of running alongside the new one.
     */
    public void startBoost(int type) {
        TaskManager.cancelTask(this.mBoosterTask, true);
        this.mBoosterTask = new MemoryManager.BoosterTask(type);
        // Runs on the task pool's executor rather than AsyncTask's default one; the empty argument
        // array is not read by doInBackground.
        this.mBoosterTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(), new String[0]);
    }

    public boolean IsRunningLoad() {
        return TaskManager.isTaskRunning(this.mBoosterTask);
    }

    public void stopBoost() {
        TaskManager.cancelTask(this.mBoosterTask, true);
    }


    /**
     * doInBackground builds the group off the UI thread, publishProgress hands each newly listed
     * app to onProgressUpdate, and onPostExecute delivers the whole group. type is fixed at
     * construction; currentTime is the mark that the log lines measure against.
     */
    class BoosterTask extends AsyncTask<String, MemoryBoostAppInfo, MemoryBoostGroupInfo> {
        private int type;
        private long currentTime;

        public BoosterTask(int type) {
            this.type = type;
            currentTime = System.currentTimeMillis();
            Log.d("MemoryManagerShow", "BoosterTask startTime = " + (System.currentTimeMillis() - currentTime));
        }

        @Override
        protected MemoryBoostGroupInfo doInBackground(String... params) {
            Log.d("MemoryManagerShow", "doInBackground startTime = " + (System.currentTimeMillis() - currentTime));
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            List processInfos;
            // Process source by API level: 24 and 25 use the Android 24 reader, 21 to 23 and 26
            // upward use ProcessManager's general reader, and older levels ask ActivityManager.
            // For example, API 23 takes the second branch and API 19 the third.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                processInfos = ProcessManager.getRunningAppProcessesForAndroid24(am);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                processInfos = ProcessManager.getRunningAppProcesses();
            } else {
                processInfos = am.getRunningAppProcesses();
            }
            Log.d("MemoryShow", "122 processInfos.size = " + processInfos.size());
            // Services are appended to the same raw list, so it mixes process and service entries,
            // and the loop tells them apart with instanceof.
            List<ActivityManager.RunningServiceInfo> Services = am.getRunningServices(Integer.MAX_VALUE);
            processInfos.addAll(Services);
            // The ignore list and optimizer data are loaded once per scan, so changes made while a
            // scan runs apply to the next one.
            ArrayList<IgnoreAppInfo> ignoreList = IgnoreAppInfo.getAll(mContext.getApplicationContext());
            OptimizerInfo optimizerInfo = OptimizerInfo.getInstance();
            optimizerInfo.loadData(mContext.getApplicationContext());
            MemoryBoostGroupInfo ramBoostGroupInfo = new MemoryBoostGroupInfo();
            ramBoostGroupInfo.type = MemoryBoostGroupInfo.TYPE_GROUP_RUNNING_APPS;
            ramBoostGroupInfo.title = mContext.getString(R.string.title_list_group_running_apps);
            String processName = "";
            String pkg = "";
            // The default home, input, browser, SMS, email, phone and settings packages are
            // resolved once before the loop, and the filter below keeps them out of the list.
            String defauleHomePkg = PackageUtil.getDefaultHome(pm);
            String defaultInputApp = PackageUtil.getDefaultInputApp(mContext);
            String defaultBrowser = PackageUtil.getDefaultBrowserApp(mContext);
            String defaultSmsPkg = PackageUtil.getDefaultSmsApp(mContext);
            String defaultEmailPkg = PackageUtil.getDefaultEmailApp(mContext);
            String defaultPhonePkg = PackageUtil.getDefaultPhoneApp(mContext);

            String settingPkg = PackageUtil.getSystemSettingPkg(mContext);
            int count = processInfos.size();
            // Records every pid already handled, so a process that shows up both as a process and
            // through its services is measured once.
            HashSet<Integer> countedPids = new HashSet<>();
            // Cancellation is checked before each entry, so stopBoost or a new startBoost ends the
            // loop after the current entry; doInBackground still returns what it has built so far.
            for (int i = 0; i < count && !this.isCancelled(); ++i) {
                int pid = 0;
                try {
                    Object processInfo = processInfos.get(i);

                    if (processInfo instanceof AndroidAppProcess) {
                        AndroidAppProcess androidAppProcess = (AndroidAppProcess) processInfo;
                        pid = androidAppProcess.pid;
                        processName = androidAppProcess.name;
                        pkg = androidAppProcess.getPackageName();
                    } else if (processInfo instanceof ActivityManager.RunningAppProcessInfo) {
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) processInfo;
                        pid = runningAppProcessInfo.pid;
                        processName = runningAppProcessInfo.processName;
                        // When a process hosts several packages, only its first package is used.
                        pkg = runningAppProcessInfo.pkgList[0];
                    } else if (processInfo instanceof ActivityManager.RunningServiceInfo) {
                        ActivityManager.RunningServiceInfo runningServiceProcessInfo = (ActivityManager.RunningServiceInfo) processInfo;
                        pid = runningServiceProcessInfo.pid;
                        // Without a component name, the service's process name is used as both the
                        // process name and the package.
                        if (runningServiceProcessInfo.service != null) {
                            processName = runningServiceProcessInfo.service.getPackageName();
                            pkg = runningServiceProcessInfo.service.getPackageName();
                        } else {
                            processName = runningServiceProcessInfo.process;
                            pkg = runningServiceProcessInfo.process;
                        }
                    }
                    // A service in a process already met adds nothing: its memory is counted.
                    if (!countedPids.add(pid)) {
                        continue;
                    }

                    //需要过滤的应用
                    if (!processName.contains("system")
                            && !processName.contains("com.android")
                            && !pkg.equals("android")
                            && !isFilterApps1(optimizerInfo, pkg)
                            && !defauleHomePkg.equals(pkg)
                            && !defaultInputApp.equals(pkg)
                            && !defaultBrowser.equals(pkg)
                            && !defaultSmsPkg.equals(pkg)
                            && !defaultEmailPkg.equals(pkg)
                            && !defaultPhonePkg.equals(pkg)
                            && !settingPkg.equals(pkg)) {

                        // Reached only by packages that pass the filter: names containing "system"
                        // or "com.android", the package "android", isFilterApps1 matches and the
                        // default apps are all left out.
                        MemoryBoostAppInfo appInfo = new MemoryBoostAppInfo();
                        PackageInfo packageInfo = null;
                        try {
                            // A failed lookup leaves packageInfo null, so the package is then only
                            // logged below and not listed.
                            packageInfo = pm.getPackageInfo(pkg, 0);

                            //跳过关键app
                            if (!TextUtils.isEmpty(packageInfo.sharedUserId)
                                    && optimizerInfo.mCriticalUidList.contains(packageInfo.sharedUserId)) {
                                // This continue moves on to the next entry of the for loop, so a
                                // package that shares a critical user id is neither listed nor
                                // measured.
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // When a package is already listed, the memory of its other pids is added
                        // to that one entry in the else branch below instead of creating a second
                        // entry.
                        MemoryBoostAppInfo tempAppInfo = isExistAppInfo(ramBoostGroupInfo.mList, pkg);
                        if (tempAppInfo == null) {
                            if (packageInfo != null) {

                                appInfo.pkg = packageInfo.packageName;
                                appInfo.icon = packageInfo.applicationInfo.loadIcon(pm);
                                appInfo.title = packageInfo.applicationInfo.loadLabel(pm).toString();
                                // Memory is measured before the size check, so a process whose
                                // memory reads 0, including a failed query, is not listed.
                                appInfo.ramSize = getUsageMemory(am, pid);
                                appInfo.type = MemoryBoostAppInfo.TYPE_RUNNING_APP;
                                // Marks the app as preselected for clearing unless its package is
                                // on the no-clear list.
                                appInfo.selected = isCheckApp(optimizerInfo, appInfo.pkg);
                                appInfo.pid = pid;
                                if (appInfo.ramSize > 0) {
                                    appInfo.runningTime = ProcessUtil.getUsageTime(pid);
                                    Log.d("runningTime", "runningTime = " + appInfo.runningTime);
                                    // An ignored package goes to the ignore list and is not
                                    // published, counted or killed.
                                    if (isIgnore(ignoreList, pkg)) {
                                        ignoreListApp.add(appInfo);
                                    } else {
                                        ramBoostGroupInfo.mList.add(appInfo);
                                        // Each new app is published as soon as it is found, so
                                        // observers can fill a list while the scan is still
                                        // running.
                                        publishProgress(appInfo);
                                        if (mIsAutoKill && appInfo.selected) {
                                            try {
                                                // A kill error is printed and the app stays in the
                                                // group.
                                                am.killBackgroundProcesses(appInfo.pkg);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (appInfo.selected) {
                                            // Counts the listed apps marked selected, whether or
                                            // not they were killed.
                                            ++ramBoostGroupInfo.mSelectedCount;
                                        }
                                        tempAppInfo.ramSize = tempAppInfo.ramSize + getUsageMemory(am, pid);
                                    }
                                } else {
                                    appInfo.ramSize = appInfo.ramSize + getUsageMemory(am, pid);
                                }

                            } else {
                                Log.d("test", "processName:" + processName);
                            }
                        } else {
                            // Example: a package already listed with 40 MB whose second pid
                            // measures 10 MB now reads 50 MB, kept in bytes.
                            tempAppInfo.ramSize = tempAppInfo.ramSize + getUsageMemory(am, pid);
                        }
                        int progress = (int) (i / count * 1.0f * 100.0f);

                    }

                } catch (Exception e) {
                    // A failure on one entry is printed and skipped, so one bad process does not
                    // end the scan.
                    e.printStackTrace();
                }

            }

            return ramBoostGroupInfo;
        }

        @Override
        protected void onProgressUpdate(MemoryBoostAppInfo... values) {
            super.onProgressUpdate(values);
            Log.d("MemoryManagerShow", "onProgressUpdate startTime = " + (System.currentTimeMillis() - currentTime) + " type = " + type);
            if (this.type == 0) {
                Log.d("MemoryManagerShow", "title = " + values[0].title + " ramSize =" + values[0].ramSize);
                DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_BOOSTAPPINFO, 0L, values[0]);
            } else if (this.type == 1) {
                DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_BOOST_CPU, 0L, values[0]);
            } else if (this.type == 2) {
                DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_BOOST_FLOAT, 0L, values[0]);
            }

        }

        @Override
        protected void onPostExecute(MemoryBoostGroupInfo result) {
            super.onPostExecute(result);
            Log.d("MemoryManagerShow", "onPostExecute startTime = " + (System.currentTimeMillis() - currentTime) + " type = " + type);
            if (this.type == 0) {
                DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_BOOSTAPPINFO_FINISH, 0L, result);
            } else if (this.type == 1) {
                DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_BOOST_CPU_FINISH, 0L, result);
            } else if (this.type == 2) {
                DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_MEMORY_BOOST_FLOAT_FINISH, 0L, result);
            }
        }
    }


    /**
     * Returns true unless the package is on the no-clear list, so an empty list selects every
     * package.
     */
    public static boolean isCheckApp(OptimizerInfo optimizerInfo, String pkg) {
        return !optimizerInfo.mNoClear1List.contains(pkg);
    }

    /**
     * Returns the process's total PSS in bytes: ActivityManager reports kilobytes, so 2,048 KB
     * becomes 2,097,152. Any failure, such as an empty result array, yields 0, which the scan
     * treats as not worth listing.
     */
    private long getUsageMemory(ActivityManager am, int pid) {
        long memory = 0L;

        try {
            int[] pids = new int[]{pid};
            Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(pids);
            memory = memInfos[0].dalvikPrivateDirty;
            memory = memInfos[0].getTotalPss() * 1024;
        } catch (Exception e) {
            e.printStackTrace();
            memory = 0L;
        }

        return memory;
    }

    /**
     * Linear search of the group for an entry with the given package: it returns the first match,
     * or null when nothing matches, including for an empty list.
     */
    private MemoryBoostAppInfo isExistAppInfo(ArrayList<MemoryBoostAppInfo> list, String pkg) {
        Iterator<MemoryBoostAppInfo> iterator = list.iterator();

        MemoryBoostAppInfo appInfo;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            appInfo = iterator.next();
        } while (!appInfo.pkg.equals(pkg));

        return appInfo;
    }

    /**
     * Returns true, which the scan treats as leaving the app out, when pkg is empty, is one of two
     * fixed calendar packages or is on the group list. Any other package is left out only if it is
     * on the music list, so a package on neither list returns false and can be listed.
     */
    public static boolean isFilterApps1(OptimizerInfo optimizerInfo, String pkg) {
        return !TextUtils.isEmpty(pkg) && !"com.android.qidian.calendar".equals(pkg) &&
                !"com.android.xiangshu.calendar".equals(pkg) &&
                !optimizerInfo.mGroupList.contains(pkg) ? optimizerInfo.mMusicPkgList.contains(pkg) : true;
    }

    /**
     * Returns true when some entry's package equals pkg; a null or empty list returns false.
     */
    public static boolean isIgnore(ArrayList<IgnoreAppInfo> list, String pkg) {
        if (list != null) {
            Iterator<IgnoreAppInfo> iterator = list.iterator();

            IgnoreAppInfo appInfo;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                appInfo = iterator.next();
            } while (!pkg.equals(appInfo.pkg));

            return true;
        } else {
            return false;
        }
    }
}
