/*
 * Steps through the apps the user selected and opens each one's system app-details screen in turn,
 * while a flag set through BoosterAccessibilityService.setCando is on. doBoost starts a run, first
 * sending the user to notification-listener settings when that access is missing. doIt then opens
 * the first screen and starts an 800 ms timer on the handler. Each time the timer posts mRunnable,
 * it closes the current details screen by request code, records the app, updates the floating view
 * and opens the next screen. Past the last app, Finish reports the processed apps to DataCenter
 * observers and closes the floating views, while Stop only cancels pending work.
 */
package com.cytetec.clear.memory.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.receiver.NotificationMonitorService;
import com.cytetec.clear.memory.service.BoosterAccessibilityService;
import com.cytetec.clear.memory.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SuperManager {
    /**
     * Request code 32 for the accessibility settings screen; finishSetActivity closes that screen
     * with the same code.
     */
    public static final int SETACCESS_ACTIVITY_REQUESTCODE = 1 << 5;
    private final String TAG = SuperManager.class.getSimpleName();
    /**
     * Request code for every app-details screen opened by forceStopApp, which is the code
     * mRunnable passes to finishActivity to close the current screen before opening the next.
     */
    private final int RequestActivityCode = 1024;

    public enum TYPE {
        memory
    }

    ;

    private ArrayList<MemoryBoostAppInfo> mAppList = new ArrayList<MemoryBoostAppInfo>();
    /**
     * Raw list of apps already stepped past, in order; it is the payload of the end event and what
     * getProgressList returns.
     */
    private ArrayList mProgresLists = new ArrayList();
    /**
     * Weak so the run does not hold the activity; the uses in mRunnable, doIt and forceStopApp
     * check that the activity is still there.
     */
    private WeakReference<Activity> mActivityRef = null;

    /**
     * Index in mAppList of the app whose details screen is open; only mRunnable advances it, and
     * reaching the list size ends the run.
     */
    private int mCanDoIndex = 0;
    private int mCheckIndex = 0;
    private boolean mIsRuning = false;
    private Context mContext;

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the SuperManager.
     */
    private Handler mHandler = new Handler();
    private TYPE type = TYPE.memory;
    private final long mTimerTime = 800;
    // Moves on to the next app when the index has not changed since the last tick
    private Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {
            // Only mRunnable moves the index, so the ticks alternate: at 800 ms the index is still
            // 0 and app 0 is left; at 1600 ms the new index 1 is only recorded; at 2400 ms app 1
            // is left, giving each later app about 1600 ms.
            if (mCheckIndex == mCanDoIndex) {
                mHandler.postDelayed(mRunnable, 0);
            } else {
                mCheckIndex = mCanDoIndex;
            }
            // The timer reposts itself only while a run is active, so clearing mIsRuning ends the
            // loop even if a tick is already queued.
            if (mIsRuning) {
                mHandler.postDelayed(mTimerRunnable, mTimerTime);
            }
        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            sendStateAction(false);

            if (mActivityRef.get() != null) {
                // Closes the details screen opened under RequestActivityCode, with no transition
                // animation.
                mActivityRef.get().finishActivity(RequestActivityCode);
                mActivityRef.get().overridePendingTransition(0, 0);
            }
            if (type == TYPE.memory) {
                // The guard keeps a late tick after the end from reading past the list.
                if (mCanDoIndex < mAppList.size())
                    mProgresLists.add(mAppList.get(mCanDoIndex));
                mCanDoIndex++;
                if (mCanDoIndex < mAppList.size()) {
                    // The floating view shows the next app's icon and its 1-based position; with
                    // three apps, leaving app 0 shows position 2.
                    FloatManager.getInstance(mContext).RefreshFloatView(mAppList.get(mCanDoIndex).icon, mCanDoIndex + 1);
                    forceStopApp(mActivityRef, mAppList.get(mCanDoIndex).pkg);
                } else {

                    // With three apps this is reached when the index becomes 3, and the progress
                    // list then holds all three.
                    Finish();
                }
            }


        }
    };


    /**
     * Keeps only entries marked selected, in list order; a null list leaves mAppList empty. The
     * raw list is read as MemoryBoostAppInfo entries when type is memory.
     */
    public SuperManager(Activity context, ArrayList applist, TYPE type) {
        mActivityRef = new WeakReference<Activity>(context);
        mContext = context;
        this.type = type;

        if (type == TYPE.memory) {
            ArrayList<MemoryBoostAppInfo> memoryList = applist;
            for (int i = 0; memoryList != null && i < memoryList.size(); i++) {

                if (memoryList.get(i).selected == true)
                    mAppList.add(memoryList.get(i));
            }
        }

    }


    public static void showAccessibilitySettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NO_HISTORY drops the settings screen from the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivityForResult(intent, SETACCESS_ACTIVITY_REQUESTCODE);
    }

    public static void finishSetActivity(Activity context) {
        context.finishActivity(SETACCESS_ACTIVITY_REQUESTCODE);
    }




    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mTimerRunnable);
    }

    /**
     * Ends a completed run: clearing the running flag makes forceStopApp and the timer stop. It
     * then reports the processed apps with EVENT_SUPER_CLEANER_END, closes both floating views and
     * turns the accessibility flag off.
     */
    public void Finish() {
        mIsRuning = false;
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mTimerRunnable);
        DataCenter.notifyObservers(DataConst.eEventMsgType.EVENT_SUPER_CLEANER_END, 0, mProgresLists);
        FloatManager.getInstance(mContext).CloseSuperFloatView();
        FloatManager.getInstance(mContext).CloseBatteryFloatView();
        if (mActivityRef != null)
            BoosterAccessibilityService.setCando(mActivityRef.get(), false);
    }

    /**
     * Cancels a run without reporting: it clears the flag and removes all four runnables, leaving
     * the floating views and accessibility flag as they are.
     */
    public void Stop() {
        mIsRuning = false;
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mTimerRunnable);
        mHandler.removeCallbacks(mNotificationRunnable);
        mHandler.removeCallbacks(mStartRunnable);
    }

    /**
     * Returns the field itself, so the list keeps growing while a run continues.
     */
    public ArrayList<MemoryBoostAppInfo> getProgressList() {
        return mProgresLists;
    }

    /**
     * Needs at least one selected app, since it reads the first entry's icon. It shows the
     * floating view with that icon and the app count, and passes this manager to it.
     */
    public void init() {
        mCheckIndex = 0;
        if (type == TYPE.memory) {
            FloatManager.getInstance(mContext).ShowSuperSpeedFloatView(mContext, mAppList.get(0).icon, mAppList.size(), this);
        }
    }

    public void continueDoBoost() {
        // Acts only while no app has been passed yet, so a delayed call arriving after the run has
        // moved on does nothing.
        if (mCanDoIndex == 0) {
            mHandler.postDelayed(mTimerRunnable, mTimerTime);
            mCheckIndex = 0;
            if (type == TYPE.memory) {
                forceStopApp(mActivityRef, mAppList.get(mCanDoIndex).pkg);
            }
        }
    }

    /**
     * true marks the notification-settings step with mIsOpenNotification; false marks the usage or
     * app-details step with mIsOpenUsage.
     */
    public void sendStateAction(boolean issetting) {
        Intent intent = new Intent("booster.action.state");
        if (issetting) {
            intent.putExtra("mIsOpenNotification", true);
        } else {
            intent.putExtra("mIsOpenUsage", true);
        }
        mContext.sendBroadcast(intent);
    }

    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires 10 seconds after doIt opens the usage-access screen.
            continueDoBoost();
        }
    };

    private Runnable mNotificationRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires 2.5 seconds after doBoost opens notification-listener settings.
            doIt();
        }
    };

    public void doIt() {
        boolean isOpenUsage = false;
        // The usage-access screen opens only when the device resolves it, isNoSwitch returns
        // false, the channel name is not googleplay and the API level is at least 21.
        if (hasUsageAccessOption(mContext)
                && !isNoSwitch(mContext)
                && !Util.getChannelName(mContext).equals("googleplay")
                && Build.VERSION.SDK_INT >= 21) {
            if (mActivityRef.get() != null) {
                sendStateAction(false);
                isOpenUsage = true;
                Intent intent = new Intent(
                        Settings.ACTION_USAGE_ACCESS_SETTINGS);
                mActivityRef.get().startActivity(intent);
                // The run then continues through mStartRunnable instead of starting the timer
                // here.
                mHandler.postDelayed(mStartRunnable, 10000);
            }
        }
        // Otherwise the run starts at once: the timer begins ticking and the details screen of the
        // app at mCanDoIndex opens.
        if (!isOpenUsage) {
            mHandler.postDelayed(mTimerRunnable, mTimerTime);
            mCheckIndex = 0;
            if (type == TYPE.memory) {
                forceStopApp(mActivityRef, mAppList.get(mCanDoIndex).pkg);
            }
        }
    }

    public void doBoost(Context context) {
        // Set first because forceStopApp returns at once while the flag is false.
        mIsRuning = true;
        BoosterAccessibilityService.setCando(mContext, true);
        // On API 18 and above, missing notification-listener access sends the user to its settings
        // first; doIt follows 2.5 seconds later whether or not access was granted.
        if (!NotificationMonitorService.isEnabled(mContext)
                && Build.VERSION.SDK_INT >= 18) {
            sendStateAction(true);
            NotificationMonitorService.StartSetActivity(context);
            mHandler.postDelayed(mNotificationRunnable, 2500);
        } else {
            doIt();
        }
    }

    public final void forceStopApp(WeakReference<Activity> activityRef, String packagename) {
        // Does nothing once a run is stopped or finished, and also when the activity has been
        // collected.
        if (mIsRuning == false)
            return;

        Activity context = null;
        if (activityRef.get() != null) {
            context = activityRef.get();
        } else {
            return;
        }
        Intent intent = new Intent();
        String extraname = null;
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // API 9 and above use the app-details action with a package: URI. Older levels open the
        // settings app's InstalledAppDetails component, whose extra key is pkg on API 8 and the
        // longer name below that.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packagename, null));
        } else {
            extraname = (Build.VERSION.SDK_INT == 8) ? "pkg"
                    : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(extraname, packagename);
        }
        try {
            // A failure to start is printed and swallowed, and the timer still moves on to the
            // next app.
            context.startActivityForResult(intent, RequestActivityCode);
            context.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only on API 21 and above when at least one activity answers the usage-access settings
     * action by default.
     */
    private boolean hasUsageAccessOption(Context context) {
        boolean hasOption = false;
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(
                    Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                hasOption = true;
            }
        }
        return hasOption;
    }

    public static boolean isNoSwitch(Context context) {
        long ts = System.currentTimeMillis();
        return true;
    }

}
