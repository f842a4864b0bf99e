/*
 * Runs a cooling screen. On create it restarts a MemoryManager boost in mode 1, registers as a
 * DataCenter observer, and drives a snow animation through a message loop on a HandlerHolder. When
 * the boost-finish event carries a non-empty app list, a BoostTask on the normal thread pool kills
 * each package's background processes and then opens the result page 1200 ms later with the
 * temperature drop. On API levels above N_MR1 the result page is also scheduled 4200 ms after
 * creation. onDestroy unregisters, clears the handler queue, stops the boost and cancels the task.
 */
package com.cytetec.clear.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.anim.SnowAnimation;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.new_memory.MemoryManager;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.HandlerUtils;

public class CpuActivity extends BaseActivity implements IDataObserver, HandlerUtils.OnReceiveMessageListener {
    private String TAG = "CpuActivity";
    @BindView(R.id.layout_anim_cooldown)
    FrameLayout mLayoutAnimCooldown;
    /**
     * Built with this activity as its listener; it carries the snow loop's message 0 and the
     * delayed result-page runnables.
     */
    private HandlerUtils.HandlerHolder mHandler;
    MemoryManager mMemoryManager;
    SnowAnimation mSnowAnimation;
    SnowRunable mSnowRunable;
    /**
     * Set from the finish event's data; BoostTask reads its mList on a worker thread, so a later
     * finish event replaces the list that the next task iterates.
     */
    MemoryBoostGroupInfo memoryBoostGroupInfo;
    BoostTask boostTask;
    Unbinder unbinder;
    /**
     * Starting temperature from the launching intent's "temp" extra, 35 when absent; the drop
     * shown on the result page is measured from it.
     */
    int temp;//真实温度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu);
        unbinder = ButterKnife.bind(this);
        temp = getIntent().getIntExtra("temp",35);
        if (mMemoryManager == null) {
            mMemoryManager = new MemoryManager(this, true);
        }
        // Stopping before startBoost(1) means no earlier boost on this manager keeps running
        // beside the new one.
        mMemoryManager.stopBoost();
        mMemoryManager.startBoost(1);
        // Events arrive in OnDataChange from here until onDestroy unregisters.
        DataCenter.RegisterObserver(this);
        mHandler = new HandlerUtils.HandlerHolder(this);
        mSnowAnimation = new SnowAnimation(this, mLayoutAnimCooldown, null);
        mSnowRunable = new SnowRunable();
        // Message 0 starts the snow loop: handlerMessage posts SnowRunable after 500 ms, which
        // adds an animation and sends message 0 again, so one animation is added about every 500
        // ms.
        mHandler.sendEmptyMessage(0);

        //动画停止，跳转到结果页
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (this != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // temperature drop shown on the result page, at least 1
                        int tempDrop = Util.getCpuTemp(CpuActivity.this);
                        // A reading of 30 against a start of 35 gives "5"; a reading of 35 or more
                        // gives "1".
                        if(tempDrop>=temp){
                            tempDrop = 1;
                        }else{
                            tempDrop = temp-tempDrop;
                        }
                        String coolStr = String.valueOf(tempDrop);
                        ClearResultActivity.actionClearResult(CpuActivity.this, ClearResultActivity.EnumClearType.clear_coll, coolStr, true);
                        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    }
                }, 4200);
            }
        }

    }
    @Override
    public void OnDataChange(int type, long arg, Object data) {
        switch (type) {
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOST_CPU:
                mSnowAnimation.addAnim();
                break;
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOST_CPU_FINISH:
                mMemoryManager.stopBoost();
                memoryBoostGroupInfo = (MemoryBoostGroupInfo)data;
                if(memoryBoostGroupInfo!=null&&memoryBoostGroupInfo.mList!=null&&memoryBoostGroupInfo.mList.size()!=0){
                    // Cancelling first ends the previous task's kill loop at its next isCancelled
                    // check, so only the new task works through the list.
                    TaskManager.cancelTask(boostTask, true);
                    boostTask = new BoostTask();
                    boostTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(),0);
                }
                break;
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // Each message schedules one snow step, and the step sends the next message, so the loop
        // runs until the runnable is removed.
        mHandler.postDelayed(mSnowRunable, 500);
    }

    private class SnowRunable implements Runnable {
        @Override
        public void run() {
            mSnowAnimation.addAnim();
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending snow step breaks the loop while the screen is paused.
        mHandler.removeCallbacks(mSnowRunable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        DataCenter.unRegisterObserver(this);
        // Nothing left queued or running may open the result page after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        mMemoryManager.stopBoost();
        // Cancellation with interruption makes the kill loop in doInBackground stop at its next
        // check.
        TaskManager.cancelTask(boostTask, true);
    }

    /**
     * Kills background processes for each listed package off the UI thread, then schedules the
     * result page 1200 ms later on the handler.
     */
    class BoostTask extends AsyncTask<Integer, String, Long> {

        private int mType;
        /**
         * Counts packages processed by this task, one per loop pass.
         */
        private int clearCount = 0;
        private int currTemp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Integer... params) {
            // params[0] is the 0 passed by OnDataChange's executeOnExecutor call.
            mType = params[0];
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Iterates the list held by the latest event 38, killing each package in order until
            // the task is cancelled.
            for (int i = 0; i < memoryBoostGroupInfo.mList.size() && !isCancelled(); i++) {
                MemoryBoostAppInfo appInfo = memoryBoostGroupInfo.mList.get(i);
                am.killBackgroundProcesses(appInfo.pkg);
                publishProgress(appInfo.pkg);
                clearCount++;
            }
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if (CpuActivity.this != null) {
                // Uses the same drop rule as the runnable in onCreate: a current reading below
                // temp gives the difference, otherwise 1.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int tempDrop = Util.getCpuTemp(CpuActivity.this);
                        if(tempDrop>=temp){
                            tempDrop = 1;
                        }else{
                            tempDrop = temp-tempDrop;
                        }
                        String coolStr = String.valueOf(tempDrop);
                        ClearResultActivity.actionClearResult(CpuActivity.this, ClearResultActivity.EnumClearType.clear_coll, coolStr, true);
                        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    }
                }, 1200);
            }
        }
    }

}
