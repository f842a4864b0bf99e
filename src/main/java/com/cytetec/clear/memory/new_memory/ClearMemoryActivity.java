/*
 * Runs the memory-boost screen. On creation it starts a MemoryManager scan and animates a wave
 * while waiting. Scanned apps arrive through DataCenter callbacks in OnDataChange, which add their
 * RAM to the header and fill the list adapter. A button tap, or the end of the scan when the
 * screen was opened from the notification, plays the rocket animation and runs BoostTask, which
 * kills the checked apps' background processes, counts the header figure down, then opens the
 * clear-result screen. The helper threads read and write percent and read loadMemory, and
 * onDestroy undoes the DataCenter registration and cancels the task and handler work.
 */
package com.cytetec.clear.memory.new_memory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;
import com.cytetec.clear.activity.ClearResultActivity;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.activity.IgnoreListActivity;
import com.cytetec.clear.memory.anim.RocketAnimation;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.new_memory.adapter.ClearMemoryAdapter;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.StatusBarUtils;
import com.cytetec.clear.widget.test.WaveView;

import java.util.ArrayList;
import java.util.HashMap;

public class ClearMemoryActivity extends BaseActivity implements IDataObserver, HandlerUtils.OnReceiveMessageListener {
    /**
     * True from loadList until the scan finishes or a selection event arrives; onBackPressed and
     * onDestroy use it to decide whether the scan still needs stopping.
     */
    private boolean mLoading = false;
    private String TAG = ClearMemoryActivity.this.getClass().getSimpleName();
    private Context mContext;
    /**
     * Set by the finish event; the selection event reuses it to recompute the header total.
     */
    MemoryBoostGroupInfo memoryBoostGroupInfo;
    ClearMemoryAdapter mClearMemoryAdapter;

    @OnClick(R.id.bt_clear_memory)
    public void onViewClicked() {
        clearMemory();
    }

    /**
     * Shared by the button and the notification path; the rocket is set up before the task starts,
     * so BoostTask.onPostExecute finds rocketAnimation to start.
     */
    private void clearMemory() {
        setAnimation();
        startAction();
    }

    /**
     * Hiding the button first keeps it from being tapped again while the rocket layout is shown.
     */
    private void setAnimation() {
        mBtClearMemory.setVisibility(View.GONE);
        rocketAnimation = new RocketAnimation(ClearMemoryActivity.this, rl_clear_rocket, iv_clear_rocket, iv_clear_rocket, iv_clear_cloud);
        setRocketAnimation();
        rl_clear_rocket.setVisibility(View.VISIBLE);
    }

    private void setRocketAnimation() {
        mMyRunnable = new MyRunnable(false);
        // The rocket image drawable must be a LayerDrawable holding layers rocket1 and rocket2,
        // otherwise this cast throws.
        LayerDrawable layerDrawable = (LayerDrawable) iv_clear_rocket.getDrawable();
        rocketLayer1 = layerDrawable.findDrawableByLayerId(R.id.rocket1);
        rocketLayer2 = layerDrawable.findDrawableByLayerId(R.id.rocket2);
        // Each 50 ms tick flips the rocket1 layer between shown and hidden, about ten blinks per
        // second, until the screen is destroyed. The alpha change is posted to the handler so it
        // runs on the UI thread.
        new Thread() {
            @Override
            public void run() {
                int i = 0;
                // isDestroyed is the only exit; an interrupt is only logged and the loop goes on.
                while (!isDestroyed()) {
                    if (i % 2 == 0) {
                        mMyRunnable.setShow(true);
                    } else {
                        mMyRunnable.setShow(false);
                    }
                    mhandler.post(mMyRunnable);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
            }
        }.start();
    }

    @BindView(R.id.tool_clear_memory)
    Toolbar mToolClearMemory;
    @BindView(R.id.recyclerview_memory)
    RecyclerView mRecyclerviewMemory;
    @BindView(R.id.tv_memory_number)
    TextView mTvMemoryNumber;
    @BindView(R.id.tv_memory_unit)
    TextView mTvMemoryUnit;
    @BindView(R.id.bt_clear_memory)
    Button mBtClearMemory;
    @BindView(R.id.appbar_clear_memory)
    AppBarLayout mAppbarClearMemory;
    @BindView(R.id.wave_memory)
    WaveView mWaveMemory;
    @BindView(R.id.spinkitview_memory)
    SpinKitView mSpinkitviewMemory;
    @BindView(R.id.iv_clear_rocket)
    ImageView iv_clear_rocket;
    @BindView(R.id.rl_clear_rocket)
    RelativeLayout rl_clear_rocket;
    @BindView(R.id.iv_clear_cloud)
    ImageView iv_clear_cloud;
    Drawable rocketLayer1;
    Drawable rocketLayer2;
    @BindView(R.id.memory_rl_view)
    RelativeLayout memory_rl_view;
    RocketAnimation rocketAnimation;
    private HandlerUtils.HandlerHolder mhandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_memory);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        setSupportActionBar(mToolClearMemory);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        // The handler holds this activity as its message listener, but handlerMessage is empty, so
        // it is used only to post runnables to the UI thread.
        mhandler = new HandlerUtils.HandlerHolder(this);
        // Intent flag that makes the screen start clearing as soon as the scan finishes.
        isClearNow = getIntent().getBooleanExtra("notification_from_click", false);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        mRecyclerviewMemory.setLayoutManager(manager);
        // Starts with no data; setData fills it when the finish event arrives.
        mClearMemoryAdapter = new ClearMemoryAdapter(null, this);
        mRecyclerviewMemory.setAdapter(mClearMemoryAdapter);
        mMemoryManager = new MemoryManager(this, false);
        refreshHeaderInfo(null, false, false);
        loadList();
        // Undone in onDestroy.
        DataCenter.RegisterObserver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_boost, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation always stops the scan before closing, whereas the back button stops it
        // here only when loading is over.
        if (id == android.R.id.home) {
            mMemoryManager.stopBoost();
            finish();
        } else if (id == R.id.action_add_lay) {
            IgnoreListActivity.actionIgnoreListActivity(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private MemoryManager mMemoryManager;

    /**
     * Restarts the scan from a stopped state and shows stand-alone progress: a thread raises the
     * wave by one percent every 40 ms up to 79, or until the finish event sets loadMemory. That is
     * at most 79 steps, about 3.2 s.
     */
    private void loadList() {
        mLoading = true;
        if (mMemoryManager == null) {
            mMemoryManager = new MemoryManager(this, true);
        }
        mMemoryManager.stopBoost();
        mMemoryManager.startBoost(0);

        mSpinkitviewMemory.setVisibility(View.VISIBLE);
        // The thread is started from a posted runnable, so it begins only once the UI thread gets
        // back to its message loop after onCreate.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        // percent keeps its last value after the loop, and BoostTask later counts
                        // down from it.
                        while (++percent < 80 && loadMemory == false) {
                            mWaveMemory.setPercent(percent);
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });
    }

    @Override
    public void OnDataChange(int scene, long value, Object object) {
        switch (scene) {
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOSTAPPINFO:
                MemoryBoostAppInfo boostAppInfo = (MemoryBoostAppInfo) object;
                Log.d(TAG, "EVENT_MEMORY_BOOSTAPPINFO = " + boostAppInfo.toString());
                // Each scanned app adds its RAM to the running header total as it arrives, since
                // isShow is true.
                refreshHeaderInfo(boostAppInfo, true, false);
                break;
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOSTAPPINFO_FINISH:
                Log.d(TAG, "EVENT_MEMORY_BOOSTAPPINFO_FINISH = 加载完毕了");
                // Ends the loading wave loop.
                loadMemory = true;
                mLoading = false;
                mMemoryManager.stopBoost();
                memoryBoostGroupInfo = (MemoryBoostGroupInfo) object;
                // Only a non-empty list shows the button; with nothing found the rocket plays and
                // after 1.5 s the result screen opens with 0 cleared.
                if (memoryBoostGroupInfo != null && memoryBoostGroupInfo.mList != null && memoryBoostGroupInfo.mList.size() != 0) {
                    mBtClearMemory.setVisibility(View.VISIBLE);
                    mClearMemoryAdapter.setData(memoryBoostGroupInfo);
                } else {
                    setAnimation();
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String strValue = String.valueOf(0);
                            ClearResultActivity.actionClearResult(ClearMemoryActivity.this, ClearResultActivity.EnumClearType.clear_Memory, strValue, false);
                            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                        }
                    }, 1500);
                }
                mSpinkitviewMemory.setVisibility(View.GONE);
                Log.d(TAG, "0000000000000加载完毕了size=" + mClearMemoryAdapter.getItemCount());
                // When opened from the notification, clearing starts as soon as loading is done;
                // with nothing found the result page above is already on its way.
                if (isClearNow && mClearMemoryAdapter.getItemCount() > 0) {
                    clearMemory();
                }
                break;
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOSTAPPINFO_SELECT:
                Log.d(TAG, "EVENT_MEMORY_BOOSTAPPINFO_SELECT ");
                mLoading = false;
                // A selection change recomputes the header from the checkbox map instead of
                // adjusting the running total.
                HashMap<Integer, Boolean> mMap = (HashMap<Integer, Boolean>) object;
                refreshHeaderInfo(memoryBoostGroupInfo, mMap);
                break;
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOSTAPPINFO_BG_COLOR:
                Log.d(TAG, "EVENT_MEMORY_BOOSTAPPINFO_BG_COLOR ");
                String colorValue = (String) object;
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                memory_rl_view.setBackgroundColor(Color.parseColor(colorValue));
                StatusBarUtils.setWindowStatusBarColor(this, colorValue);
                break;
            default:
                break;
        }
    }

    /**
     * Sums ramSize over checked rows into a local total, leaving the field usedTotal unchanged.
     * groupInfo must be non-null and the map must hold every index from 0 to size-1, since
     * unboxing a missing entry throws. Example: sizes 100, 200, 300 with rows 0 and 2 checked give
     * 400.
     */
    private void refreshHeaderInfo(MemoryBoostGroupInfo groupInfo, HashMap<Integer, Boolean> mMap) {
        long usedTotal = 0;
        ArrayList<MemoryBoostAppInfo> appInfos = groupInfo.mList;
        for (int i = 0; i < appInfos.size(); i++) {
            //遍历每条数据
            //获取到每个checkBox的选择情况
            boolean isChecked = mMap.get(i);
            if (isChecked) {
                usedTotal += appInfos.get(i).ramSize;
            }
        }
        setInfo(usedTotal);
    }


    /**
     * Wave fill level shared by the loading and boost threads; it carries over from loading into
     * the countdown.
     */
    private int percent = 0;
    long usedTotal = 0;

    /**
     * Adds the app's RAM when isShow or isSelect is set and subtracts it otherwise; a null app
     * changes nothing. Example: from 0, apps of 1024 and 2048 bytes make 3072, which setInfo shows
     * in the KB branch.
     */
    public void refreshHeaderInfo(MemoryBoostAppInfo boostAppInfo, boolean isShow, boolean isSelect) {
        if (boostAppInfo == null) {
            return;
        }
        if (isSelect || isShow) {
            usedTotal += boostAppInfo.ramSize;
        } else {
            usedTotal -= boostAppInfo.ramSize;
        }
        setInfo(usedTotal);
    }

    /**
     * Picks the unit from binary thresholds (1024, 1048576, 1073741824, 1099511627776) and cuts
     * the unit letters off readableFileSize's text, two characters for KB and up and one for B.
     * For 1536 bytes the KB branch drops the last two characters.
     */
    private void setInfo(long usedTotal) {
        String strUsedTotal = Util.readableFileSize(usedTotal);
        Log.d(TAG, "strUsedTotal = " + strUsedTotal);
        String strNum = "";
        String strUnit = "";
        if (usedTotal >= 1099511627776L) {
            strNum = strUsedTotal.substring(0, strUsedTotal.length() - 2);
            strUnit = "TB";
        } else if (usedTotal >= 1073741824) {
            strNum = strUsedTotal.substring(0, strUsedTotal.length() - 2);
            strUnit = "GB";
        } else if (usedTotal >= 1048576) {
            strNum = strUsedTotal.substring(0, strUsedTotal.length() - 2);
            strUnit = "MB";
        } else if (usedTotal >= 1024) {
            strNum = strUsedTotal.substring(0, strUsedTotal.length() - 2);
            strUnit = "KB";
        } else {
            strNum = strUsedTotal.substring(0, strUsedTotal.length() - 1);
            strUnit = "B";
        }
        mTvMemoryNumber.setText(Util.arabicToDecimal(strNum));
        mTvMemoryUnit.setText(strUnit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mLoading) {
            Toast("正在扫描软件,请稍等....");
        } else {
            mMemoryManager.stopBoost();
        }
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    // 运行在UI线程的Runnable
    private class MyRunnable implements Runnable {
        /**
         * Written by the blink thread before each post and read in run on the UI thread.
         */
        Boolean isShow;

        public MyRunnable(Boolean isShow) {
            this.isShow = isShow;
        }

        public void setShow(Boolean show) {
            isShow = show;
        }

        @Override
        public void run() {
            // 切换第一层Drawable的显示
            if (isShow) {
                rocketLayer1.setAlpha(255);
            } else {
                rocketLayer1.setAlpha(0);
            }
        }
    }

    private MyRunnable mMyRunnable;

    @Override
    protected void onDestroy() {
        // mContext is nulled so that a BoostTask ending later returns early in onPostExecute;
        // clearing the handler also drops pending delayed result-screen launches.
        super.onDestroy();
        mContext = null;
        if (mLoading) {
            mMemoryManager.stopBoost();
        }
        TaskManager.cancelTask(boostTask, true);
        mhandler.removeCallbacksAndMessages(null);
        DataCenter.unRegisterObserver(this);
    }

    private boolean loadMemory = false;
    // 从通知点击进入时, 加载完成后直接清理
    private boolean isClearNow = false;
    /**
     * Bytes credited by BoostTask; the field sums over every run within this activity.
     */
    long clearMemory = 0;

    /**
     * Kills the checked apps off the UI thread and returns the bytes credited. onPreExecute starts
     * the countdown animation and onPostExecute launches the rocket and the result screen.
     */
    class BoostTask extends AsyncTask<Integer, String, Long> {

        private int currTemp;

        private int mType;

        private int clearCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String value = mTvMemoryNumber.getText().toString();
            // The shown header number, rounded down, becomes the countdown start; parseDouble
            // throws if that text is not numeric.
            ramMemoryCount = Math.floor(Double.parseDouble(value));
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            // Counts percent down by 2 every 50 ms while it stays above 9, so from
                            // 80 it steps 78, 76 … 10: 35 steps, about 1.75 s.
                            while ((percent -= 2) > 9) {
                                mWaveMemory.setPercent(percent);
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Scales the start figure by percent/71, read when the
                                        // runnable runs. Example: 500 at percent 40 shows 281.
                                        int roun = (int) (ramMemoryCount * (percent / 71.0f));
                                        mTvMemoryNumber.setText(roun + "");
                                        Log.d("round", "roun = " + roun);
                                    }
                                });
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            });
        }

        @Override
        protected Long doInBackground(Integer... params) {
            mType = params[0];
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            MemoryBoostGroupInfo groupInfo = mClearMemoryAdapter.getMemoryBoostGroupInfo();
            HashMap<Integer, Boolean> map = mClearMemoryAdapter.getMap();
            // Reads adapter data off the UI thread; the map needs an entry for every row index,
            // since a missing one fails on unboxing.
            for (int i = 0; i < groupInfo.mList.size(); i++) {
                //遍历每条数据
                //获取到每个checkBox的选择情况
                boolean isChecked = map.get(i);
                if (isChecked) {
                    MemoryBoostAppInfo boostAppInfo = groupInfo.mList.get(i);
                    // Each checked app's ramSize is credited after the kill call, not measured
                    // afterwards.
                    activityManager.killBackgroundProcesses(boostAppInfo.pkg);
                    clearMemory += boostAppInfo.ramSize;
                    publishProgress(boostAppInfo.pkg);
                    clearCount++;
                }
            }
            return clearMemory;
        }

        @Override
        protected void onPostExecute(final Long aLong) {
            super.onPostExecute(aLong);
            // A task outliving the screen skips the animation and navigation.
            if (mContext == null) {
                return;
            }
            if (rocketAnimation != null) {
                rocketAnimation.startAnim();
            }
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    mTvMemoryNumber.setText("0");
                }
            });
            // The result screen opens 1.2 s later with the credited total, giving the rocket time
            // to play.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String strValue = String.valueOf(aLong);
                    ClearResultActivity.actionClearResult(ClearMemoryActivity.this, ClearResultActivity.EnumClearType.clear_Memory, strValue, false);
                    overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                }
            }, 1200);
        }
    }

    private BoostTask boostTask;

    double ramMemoryCount;

    private void startAction() {
        // Cancels any earlier boost task before a new one runs on the shared normal pool with type
        // 0.
        TaskManager.cancelTask(boostTask, true);
        boostTask = new BoostTask();
        boostTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(),
                new Integer[]{0});
    }
}
