/*
 * Runs a one-shot memory boost when launched from a shortcut. It places a spinning icon over the
 * shortcut's on-screen bounds, starts a MemoryManager scan and registers with DataCenter for the
 * scan's events. On the finish event, a BoostTask kills the background processes of the listed
 * packages, adds up their RAM sizes and shows the total in a toast. Separately, a runnable closes
 * the screen after three seconds. Without source bounds the activity finishes at once, and on one
 * distribution channel it also starts WakeUpUtils on a separate thread.
 */
package com.cytetec.clear.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.new_memory.MemoryManager;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.util.packageUtil.WakeUpUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.lang.reflect.Field;

public class ShorCutActivity extends AppCompatActivity implements IDataObserver, HandlerUtils.OnReceiveMessageListener {

    String TAG = "ShorCutActivity";
    MemoryManager mMemoryManager;
    /**
     * The bounds of the tapped shortcut as reported in the launching intent; requestLayout copies
     * their size and position to the icon.
     */
    private Rect rect;
    /**
     * Replaced on every finish event; the previous task is cancelled first, so only the latest
     * group is processed.
     */
    BoostTask boostTask;
    MemoryBoostGroupInfo memoryBoostGroupInfo;
    /**
     * Running total of ramSize over the killed packages. Because it is a field, each task adds to
     * whatever an earlier task left in it.
     */
    long clearMemory = 0;
    /**
     * Holds the force extra. It stays empty when the intent has no extras, and is null when the
     * extras lack that key.
     */
    String forceLive = "";
    @BindView(R.id.iv_clean)
    ImageView mIvClean;

    private HandlerUtils.HandlerHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shor_cut);
        ButterKnife.bind(this);
        // Null when the activity was not started with source bounds, which leads to the immediate
        // finish below.
        rect = getIntent().getSourceBounds();


        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            forceLive = intent.getExtras().getString("force");
        }

        LogUtils.d(TAG, " forceLive = " + forceLive);

        // Registered before the boost starts, so the scan's finish event cannot arrive before this
        // observer is listening.
        DataCenter.RegisterObserver(this);

        if (AnalyticsConfig.getChannel(this).equals("yuzhuang")) {
            new Thread() {
                @Override
                public void run() {
                    // Comparing from the literal side also handles a null forceLive.
                    if ("true".equals(forceLive)) {
                        LogUtils.d(TAG, "11111111111111111");
                        WakeUpUtils.getSigleton(ShorCutActivity.this).startWakeup(false, true);
                    } else {
                        LogUtils.d(TAG, "222222222");
                        WakeUpUtils.getSigleton(ShorCutActivity.this).startWakeup(false, false);
                    }
                }
            }.start();

        }

        // Must exist before requestLayout runs, because that method posts the closing runnable on
        // it.
        mHolder = new HandlerUtils.HandlerHolder(this);
        if (rect == null) {
            finish();
        } else {
            if (mMemoryManager == null) {
                mMemoryManager = new MemoryManager(this, true);
            }
            // Stops any scan already running before a new one begins.
            mMemoryManager.stopBoost();
            mMemoryManager.startBoost(2);
            requestLayout();
        }

    }

    private void requestLayout() {
        int statusBarHeight = 0;
        // Reads the status bar height through the internal dimen class by reflection. If any step
        // fails, the exception is printed and the height stays 0.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelOffset(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        System.out.println("rect centX:" + rect.centerX() + ",centY:" + rect.centerY());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvClean.getLayoutParams();
        lp.width = rect.width();
        lp.height = rect.height();
        lp.leftMargin = rect.left;
        // The source bounds are screen coordinates, so the status bar height plus a further 20
        // pixels is taken off the top margin.
        lp.topMargin = rect.top - statusBarHeight - 20;
        // The icon makes two full turns per second at constant speed and keeps spinning until the
        // activity closes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvClean, "rotation", 0f, 720f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);//一直执行
        animator.start();

        // Closes the screen after 3000 ms, regardless of whether the boost task has finished.
        mHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShorCutActivity.this, "手机以加速", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, 3000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Events 37 and 38 are shared with the float ball and the CPU cooler.
        DataCenter.unRegisterObserver(this);
    }

    /**
     * 获取可用内存
     * MemoryInfo{
     * public long availMem;  当前系统的可用内存
     * public long totalMem;  总内存
     * public long threshold; 当系统剩余内存<threshold时就会执行低内存现象
     * public boolean lowMemory; 判断是否为低内存,true:表示系统内存已经很低了
     * }
     */
    private long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        am.getMemoryInfo(mi);
        // Integer division turns bytes into whole MiB and drops the remainder; for example,
        // 3,221,225,471 bytes give 3071.
        Log.d(TAG, "可用内存---->>>" + mi.availMem / (1024 * 1024));
        return mi.availMem / (1024 * 1024);
    }

    @Override
    public void OnDataChange(int type, long arg, Object data) {
        switch (type) {
            // Each scanned app arrives as a MemoryBoostAppInfo and is only logged.
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOST_FLOAT:
                MemoryBoostAppInfo appInfo = (MemoryBoostAppInfo) data;
                Log.d(TAG, "EVENT_MEMORY_BOOSTAPPINFO = " + appInfo.toString());
                break;
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOST_FLOAT_FINISH:
                Log.d(TAG, "EVENT_MEMORY_BOOSTAPPINFO_FINISH = 加载完毕了");
                // The group info must be stored before the task starts, because doInBackground
                // reads it from this field rather than from its parameters.
                if (mMemoryManager != null) {
                    mMemoryManager.stopBoost();
                    memoryBoostGroupInfo = (MemoryBoostGroupInfo) data;

                    TaskManager.cancelTask(boostTask, true);
                    boostTask = new BoostTask();
                    boostTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(), 0);
                    //手机加速的逻辑
                }

                break;
        }
    }

    /**
     * No messages are sent to this holder; it is used only for post and postDelayed.
     */
    @Override
    public void handlerMessage(Message msg) {

    }

    /**
     * Kills the collected packages off the main thread and returns the summed ramSize of every
     * package it processed.
     */
    class BoostTask extends AsyncTask<Integer, String, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Integer... params) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (int i = 0; i < memoryBoostGroupInfo.mList.size(); i++) {
                MemoryBoostAppInfo appInfo = memoryBoostGroupInfo.mList.get(i);
                String pkg = appInfo.pkg;
                // Packages are killed one by one in list order; with an empty list, clearMemory is
                // returned unchanged.
                am.killBackgroundProcesses(pkg);
                clearMemory += appInfo.ramSize;
                publishProgress(pkg);
            }

            return clearMemory;
        }

        @Override
        protected void onPostExecute(Long memoryCount) {
            super.onPostExecute(memoryCount);

            String strValue = String.valueOf(memoryCount);

            LogUtils.d(TAG, "线程加载完毕了 strValue= " + strValue);
            // onPostExecute already runs on the main thread, so posting only moves the toast to a
            // later turn of the handler.
            mHolder.post(new Runnable() {
                @Override
                public void run() {
                    // The trailing unit of the formatted text is cut off, and a unit from the
                    // same binary thresholds is appended. Below 1024 bytes only one character is
                    // cut.
                    String strUsedTotal = Util.readableFileSize(memoryCount);
                    String unit = "B";
                    // The 1024L literal keeps these products in long, since 1024 to the fourth
                    // power overflows int. For example, 5,000,000 is at least 1,048,576 but below
                    // 1,073,741,824, so the unit is MB.
                    if (memoryCount >= 1024L * 1024 * 1024 * 1024) {//TB
                        unit = "TB";
                        strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                    } else if (memoryCount >= 1024L * 1024 * 1024) {//GB
                        unit = "GB";
                        strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                    } else if (memoryCount >= 1024L * 1024) {//MB
                        unit = "MB";
                        strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                    } else if (memoryCount >= 1024L) {//KB
                        unit = "KB";
                        strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                    } else {
                        strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 1);
                    }

                    Toast.makeText(ShorCutActivity.this, "清除了" + strUsedTotal + unit, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


}
