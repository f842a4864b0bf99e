/*
 * Drives a memory-boost screen: it loads running apps into an expandable list, lets the user pick
 * which ones to clear, then kills the chosen background processes and opens ClearResultActivity
 * with the outcome. On older Android versions the list is loaded through BoosterManager, and the
 * rows reach OnDataChange as DataCenter events; newer versions skip loading and boost after a
 * short delay. A tap on the boost button either runs BoostTask with the rocket animation or hands
 * the list to SuperManager when the accessibility service is on or gets turned on. SuperManager's
 * end event then opens the result screen. The same task also runs a cool-down mode that paces the
 * kills, shows snow and reports the CPU temperature drop. Flags mLoading, mBoosting,
 * mIsShowSuperDialog and mIsEnd keep each stage from starting early or twice.
 */
package com.cytetec.clear.memory.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytetec.clear.R;
import com.cytetec.clear.activity.ClearResultActivity;
import com.cytetec.clear.memory.adapter.MemoryBoostListAdapter;
import com.cytetec.clear.memory.anim.RocketAnimation;
import com.cytetec.clear.memory.anim.SnowAnimation;
import com.cytetec.clear.memory.bean.IgnoreAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.fragment.SuperSpeedDialog;
import com.cytetec.clear.memory.manager.BoosterManager;
import com.cytetec.clear.memory.manager.FloatManager;
import com.cytetec.clear.memory.manager.SuperManager;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.manager.UIController;
import com.cytetec.clear.memory.service.BoosterAccessibilityService;
import com.cytetec.clear.memory.service.CommonService;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.memory.widget.widget.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MemoryMainActivity extends BaseActivity implements
        View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, IDataObserver {

    private static final String TAG = "MemoryMainActivity";
    /**
     * Spacing in milliseconds between the extra snowflakes queued in cool-down mode. It is also
     * the unit used to work out when the result screen opens.
     */
    private static final int ANIM_DELAY = 200;

    /**
     * Passed as the single AsyncTask parameter to BoostTask and kept in its mType, so it decides
     * which animation and which result type are used.
     */
    public static final int TYPE_MEMORY_BOOST = 0;
    public static final int TYPE_COOL_DOWN = 1;
    /**
     * The shown code never requests this permission. It is only matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUESTCODE_GRANT_READ_EXTERNAL_STORAGE_PERMISSION = 1;

    private ExpandableListView mListView;
    private CollapsingToolbarLayout mToolBarLayout;
    private TextView mSelectAppText;
    private ImageView mIvBoost;

    private ViewGroup mLayoutAnimCooldown;
    private ViewGroup mLayoutAnimBoost;
    private ImageView mIvAnimRocket;
    private ImageView mIvAnimCloud;

    private FrameLayout mProgressLayout;
    private ImageView mProgressImg;

    private BoostTask mBoostTask;
    private UIController mUIController;
    private SnowAnimation mSnowAnimation;
    private RocketAnimation mRocketAnimation;
    private ObjectAnimator mProgressRotateAnim;
    private MemoryBoostListAdapter mListAdapter;

    private MHandler mHandler;
    private SuperSpeedDialog mSuperSpeedDialog = null;
    /**
     * True while BoosterManager is loading the list; startBoost does nothing until
     * EVENT_MEMORY_LOAD_FINISH sets it back to false.
     */
    private boolean mLoading = false;
    /**
     * Set once by startAction and never cleared in this class, so each activity instance runs at
     * most one boost or cool-down.
     */
    private boolean mBoosting = false;
    private boolean mIsFromNotification = false;//是否来自内存通知栏
    private boolean mIsFromCpuNotification = false;//是否来自CPU通知栏
    private SuperManager mSuperManager = null;
    /**
     * Lets the accessibility prompt appear only once; a later tap while the service is still off
     * falls through to a normal boost.
     */
    private boolean mIsShowSuperDialog = false;
    /**
     * Guards the delayed runnable in EVENT_SUPER_CLEANER_END, so ClearResultActivity is launched
     * at most once even if the end event arrives more than once.
     */
    private boolean mIsEnd = false; //是否从神速清理界面返回结束
    /**
     * Baseline read when loading finishes; the cool-down result reports this minus the temperature
     * read after the kills.
     */
    private int mLastTemp;//降温前温度

    private BoosterManager mBoosterManager = null;

    private IntentFilter mIntentFilter = null;
    /**
     * Listens for the two actions registered in onCreate. The connected action starts a super
     * boost over the current running-app list, the same way onClick does when the service is
     * already on. The openusage action resumes an existing SuperManager and is ignored if none was
     * created yet.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("booster.accessibility.connected")) {
                Log.d(TAG,"打开了辅助功能");
                mSuperManager = new SuperManager(MemoryMainActivity.this,
                        mListAdapter.getRunningAppGroupInfo().mList, SuperManager.TYPE.memory);
                mSuperManager.init();
                mSuperManager.doBoost(MemoryMainActivity.this);
            } else if (intent.getAction().equals("booster.action.openusage")) {
                if (mSuperManager != null)
                    mSuperManager.continueDoBoost();
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is set so this can be called with a non-activity context, such as a
     * service or the application, which Android requires for startActivity from outside an
     * activity.
     */
    public static void actionRamBoostActivity(Context context) {
        Intent intent = new Intent(context, MemoryMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memory_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_memory);
        RelativeLayout layout = findViewById(R.id.bom_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The handler must exist before loadList runs below, because on newer SDKs loadList posts
        // its delayed startBoost through it.
        mHandler = new MHandler();
        // init mManager
        mUIController = new UIController(this);
        // init view
        mToolBarLayout = findViewById(R.id.toolbar_layout);
        mSelectAppText = findViewById(R.id.select_app_text);
        mIvBoost = findViewById(R.id.iv_boost);
        mIvBoost.setOnClickListener(this);
        mLayoutAnimCooldown = findViewById(R.id.layout_anim_cooldown);
        mLayoutAnimBoost = findViewById(R.id.layout_anim_boost);

        mIvAnimRocket = findViewById(R.id.iv_anim_rocket);
        mIvAnimCloud = findViewById(R.id.iv_anim_cloud);

        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressImg = findViewById(R.id.progress_anim_img);
        mListView = findViewById(R.id.listview);
        // The adapter is created and attached before refreshHeaderInfo and loadList, since both
        // read the running-app group from it.
        mListAdapter = new MemoryBoostListAdapter(this);

        mListView.setAdapter(mListAdapter);
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);

        mBoosterManager = new BoosterManager(this, false);

        // An endless linear spin of the progress image, one turn every 1.5 seconds; loadList
        // starts it and EVENT_MEMORY_LOAD_FINISH cancels it.
        mProgressRotateAnim = ObjectAnimator.ofFloat(mProgressImg,
                "rotation", 0, 360);
        mProgressRotateAnim.setDuration(1500);
        mProgressRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        mProgressRotateAnim.setInterpolator(new LinearInterpolator());

        refreshHeaderInfo();
        loadList();

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("booster.accessibility.connected");
        mIntentFilter.addAction("booster.action.openusage");
        // The receiver and the DataCenter observer are registered here and released in onDestroy;
        // both must stay paired, or events would reach a destroyed activity.
        registerReceiver(mReceiver, mIntentFilter);
        DataCenter.RegisterObserver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed runnables are dropped first so none of them can start
        // ClearResultActivity or touch views after destruction. The running task is then cancelled
        // with interruption, which makes a sleeping cool-down loop break out.
        mHandler.removeCallbacksAndMessages(null);
        TaskManager.cancelTask(mBoostTask, true);
        mBoosterManager.stopBoost();
        unregisterReceiver(mReceiver);
        DataCenter.unRegisterObserver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_boost, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops any load still running in BoosterManager, so it does not keep working after the
        // screen is left.
        mBoosterManager.stopBoost();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();

        if (id == android.R.id.home) {
            mBoosterManager.stopBoost();
            finish();
        } else if (id == R.id.action_add_lay) {
            IgnoreListActivity.actionIgnoreListActivity(this);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Counts selected flags directly in the running-app list instead of trusting mSelectedCount. A
     * null list counts as 0, so a tap on the boost button is ignored.
     */
    private int getSelectCount() {
        int clearCount = 0;
        for (int i = 0; (mListAdapter.getRunningAppGroupInfo().mList != null) && i < mListAdapter.getRunningAppGroupInfo().mList.size(); i++) {
            if (mListAdapter.getRunningAppGroupInfo().mList.get(i).selected) {
                clearCount++;
            }
        }
        return clearCount;
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBoost) {
            // With nothing selected the tap is ignored entirely; no animation starts and no flags
            // change.
            if (getSelectCount() == 0) {
                return;
            }
            // The accessibility path is offered only on Jelly Bean or later and only before the
            // prompt has been shown once; otherwise the plain process-killing boost runs.
            if (!mIsShowSuperDialog && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (!BoosterAccessibilityService.isEnabled(this)) {//辅助功能未打开
                    // The dialog's OK adds a shortcut when its checkbox is ticked, opens
                    // accessibility settings and, 300 ms later, shows a floating guide. The boost
                    // itself then starts from the receiver's connected broadcast. Cancel falls
                    // back to the ordinary boost.
                    mSuperSpeedDialog = new SuperSpeedDialog(new SuperSpeedDialog.onActionListener() {
                        @Override
                        public void onOk() {
                            if (mSuperSpeedDialog.IsCheck()) {
                                CommonService.actionCommonService(MemoryMainActivity.this, "addSuperShortcut");
                            }
                            SuperManager.showAccessibilitySettings(MemoryMainActivity.this);
                            Toast.makeText(MemoryMainActivity.this,"请打开一键清理的辅助功能", Toast.LENGTH_LONG).show();

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FloatManager.ShowSuperAccessGuideView(MemoryMainActivity.this);
                                }
                            }, 300);
                        }

                        @Override
                        public void onCancel() {
                            startBoost();
                        }

                        @Override
                        public void onUCancel() {

                        }
                    }, true);
                    mSuperSpeedDialog.show(getSupportFragmentManager(), "SuperSpeedDialog");
                    mIsShowSuperDialog = true;
                } else {
                    // The service is already enabled, so SuperManager takes the running-app list
                    // directly. Its completion comes back as EVENT_SUPER_CLEANER_END in
                    // OnDataChange.
                    mSuperManager = new SuperManager(MemoryMainActivity.this,
                            mListAdapter.getRunningAppGroupInfo().mList, SuperManager.TYPE.memory);
                    mSuperManager.init();
                    mSuperManager.doBoost(MemoryMainActivity.this);
                }
            } else {
                startBoost();
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        boolean isSelected = true;
        MemoryBoostAppInfo info = mListAdapter.getChild(groupPosition, childPosition);
        if (info.type == MemoryBoostAppInfo.TYPE_RUNNING_APP) {
            MemoryBoostGroupInfo groupInfo = mListAdapter.getGroup(groupPosition);
            if (info.selected) {
                info.selected = false;
                groupInfo.mSelectedCount--;
            } else {
                info.selected = true;
                groupInfo.mSelectedCount++;
            }
            mListAdapter.notifyDataSetChanged();
            refreshHeaderInfo();
        } else {
            isSelected = false;
        }
        return isSelected;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for this request code reloads the list; any other code is passed to the
        // base class unchanged.
        if (requestCode == REQUESTCODE_GRANT_READ_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadList();
            } else {
                Toast.makeText(this, R.string.grant_read_external_storage_permission, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("StringFormatMatches")
    public void refreshHeaderInfo() {
        // Sums ramSize over every running app, selected or not, for the toolbar subtitle. The
        // selected count comes from the group's mSelectedCount.
        MemoryBoostGroupInfo groupInfo = mListAdapter.getRunningAppGroup();
        long usedTotal = 0;
        if (groupInfo != null && groupInfo.mList.size() > 0) {
            Log.d(TAG, "groupInfo.mList= " + groupInfo.mList.size());
            for (MemoryBoostAppInfo appInfo : groupInfo.mList) {
                usedTotal += appInfo.ramSize;
            }
        } else {
            Log.d(TAG, "groupInfo.mList是空的");
        }
        String strTotalUsed = Util.readableFileSize(usedTotal);
        Log.d(TAG, "strUsedTotal = " + strTotalUsed);

        String strUnit = "";
        // 去掉单位后缀，数值与单位分开显示
        if (usedTotal >= 1024L * 1024 * 1024 * 1024) {
            strTotalUsed = strTotalUsed.substring(0, strTotalUsed.length() - 2);
            strUnit = "TB";
        } else if (usedTotal >= 1024L * 1024 * 1024) {
            strTotalUsed = strTotalUsed.substring(0, strTotalUsed.length() - 2);
            strUnit = "GB";
        } else if (usedTotal >= 1024L * 1024) {
            strTotalUsed = strTotalUsed.substring(0, strTotalUsed.length() - 2);
            strUnit = "MB";
        } else if (usedTotal >= 1024L) {
            strTotalUsed = strTotalUsed.substring(0, strTotalUsed.length() - 2);
            strUnit = "KB";
        } else {
            strTotalUsed = strTotalUsed.substring(0, strTotalUsed.length() - 1);
            strUnit = "B";
        }
        mToolBarLayout.setSubtitle(Util.arabicToDecimal(strTotalUsed));


        mToolBarLayout.setSubTitleUnit(strUnit);
        mToolBarLayout.setMessageTitle("    " + getString(R.string.memory_used_title));


        // Shows how many apps are currently selected, using the format string's placeholder.
        int selectedTotal = groupInfo.mSelectedCount;
        String strSelectedFormat = getString(R.string.selected_boost_append);
        mSelectAppText.setText(String.format(strSelectedFormat, selectedTotal));
    }

    public void startCoolDown() {
        // Cool-down is skipped while BoosterManager reports a load still running.
        if (!mBoosterManager.IsRunningLoad()) {
            mLayoutAnimCooldown.setVisibility(View.VISIBLE);
            // The snow animation is created before the task starts, because onProgressUpdate adds
            // a flake to it for each killed app.
            mSnowAnimation = new SnowAnimation(this, mLayoutAnimCooldown, null);
            startAction(TYPE_COOL_DOWN);
        }
    }

    public void startBoost() {
        // Ignored while the list is loading; EVENT_MEMORY_LOAD_FINISH clears mLoading, and the
        // load-finish path can call this again.
        if (!mLoading) {
            mLayoutAnimBoost.setVisibility(View.VISIBLE);
            mRocketAnimation = new RocketAnimation(this, mLayoutAnimBoost, mIvBoost, mIvAnimRocket, mIvAnimCloud);
            startAction(TYPE_MEMORY_BOOST);
        }
    }

    /**
     * Hides the boost button so it cannot be tapped again, cancels any older task, and runs a new
     * BoostTask on the shared normal pool with the type as its only parameter.
     */
    private void startAction(int type) {
        if (!mBoosting) {
            mBoosting = true;
            mIvBoost.setVisibility(View.INVISIBLE);
            TaskManager.cancelTask(mBoostTask, true);
            mBoostTask = new BoostTask();
            mBoostTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(), type);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class BoostTask extends AsyncTask<Integer, String, Long> {
        private int mType;
        private int currTemp;
        /**
         * Number of apps actually killed; onPostExecute uses it to decide how many extra
         * snowflakes to add.
         */
        private int clearCount = 0;

        @Override
        protected Long doInBackground(Integer... params) {
            long totalCleaned = 0;
            mType = params[0];
            ActivityManager aMannager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            // Reads the adapter's running group from the worker thread, while onChildClick can
            // change selections on the UI thread; the boost button is already hidden by this
            // point.
            MemoryBoostGroupInfo groupInfo = mListAdapter.getRunningAppGroup();

            SettingInfo.getInstance(getApplicationContext()).isGrantRootPermission();
            // In cool-down mode each kill is followed by a pause, so the snow builds up gradually.
            // 5000 ms is split across the selected apps and capped at 200 ms. For example, 10
            // selected gives 500, capped to 200; 50 selected gives 100 ms; 0 selected uses 200 ms.
            if (groupInfo != null) {
                long delay = 0;
                if (groupInfo.mSelectedCount == 0) {
                    delay = 200;
                } else {
                    delay = 5000 / groupInfo.mSelectedCount;
                }
                if (delay >= 200) {
                    delay = 200;
                }

                for (MemoryBoostAppInfo appInfo : groupInfo.mList) {
                    if (appInfo.selected) {
                        // Kills background processes by package name and counts the app's recorded
                        // ramSize as cleaned. The total is an estimate built from the list, not a
                        // measured value.
                        aMannager.killBackgroundProcesses(appInfo.pkg);
                        totalCleaned += appInfo.ramSize;
                        // Each published package name triggers onProgressUpdate on the UI thread,
                        // which adds one snowflake in cool-down mode.
                        publishProgress(appInfo.pkg);
                        clearCount++;
                        if (mType == TYPE_COOL_DOWN) {
                            try {
                                Thread.sleep(delay);
                            } catch (Exception e) {
                                // An interrupt from cancelTask(…, true) lands here, and the loop
                                // stops without killing the remaining apps.
                                break;
                            }
                        }

                    }
                }
            }

            if (mType == TYPE_COOL_DOWN) {
                // The temperature is read after all kills, for comparison with mLastTemp taken
                // when loading finished.
                currTemp = Util.getCpuTemp(getApplicationContext());
            }
            return totalCleaned;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (mType == TYPE_COOL_DOWN) {
                mSnowAnimation.addAnim();
            }
        }

        @Override
        protected void onPostExecute(final Long result) {
            super.onPostExecute(result);
            // Tops the snow up to at least 5 flakes, ANIM_DELAY apart, and opens the result after
            // the last one plus 600 ms. For example, clearCount 2 gives leftDelay 3: flakes at 0,
            // 200 and 400 ms, and the result at 200 × 4 + 600 = 1400 ms. With 5 or more kills the
            // result opens at 800 ms.
            if (mType == TYPE_COOL_DOWN) {
                int leftDelay = 0;
                int size = 5;
                if (clearCount < size) {
                    leftDelay = (size - clearCount);
                    for (int i = 0; i < leftDelay; i++) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSnowAnimation.addAnim();
                            }
                        }, ANIM_DELAY * i);
                    }
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutAnimCooldown.setVisibility(View.GONE);
                        // The temperature drop is sent as a string; it can be zero or negative if
                        // the second reading is not lower.
                        String strValue = String.valueOf(mLastTemp - currTemp);
                        ClearResultActivity.actionClearResult(MemoryMainActivity.this, ClearResultActivity.EnumClearType.clear_coll, strValue, false);
                        finish();
                    }
                }, ANIM_DELAY * (leftDelay + 1) + 600);
            } else {
                // The rocket plays for 1200 ms before the result screen opens with the cleaned
                // byte total as a string, and this activity finishes.
                mRocketAnimation.startAnim();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutAnimBoost.setVisibility(View.GONE);
                        String strValue = String.valueOf(result);

                        ClearResultActivity.actionClearResult(MemoryMainActivity.this, ClearResultActivity.EnumClearType.clear_Memory, strValue, false);
                        finish();
                    }
                }, 1200);
            }
        }
    }

    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void OnDataChange(int type, long value, Object data) {
        switch (type) {
            case DataConst.eEventMsgType.EVENT_MEMORY_LOAD_UPDATE:
                // Each update replaces the adapter's group with the partial list and refreshes the
                // header, so the total grows while loading continues.
                MemoryBoostGroupInfo groupInfo = (MemoryBoostGroupInfo) data;
                mListAdapter.setRamBoostGroupInfo(groupInfo);
                refreshHeaderInfo();
                mListView.expandGroup(0);
                break;
            case DataConst.eEventMsgType.EVENT_MEMORY_LOAD_FINISH:
                groupInfo = (MemoryBoostGroupInfo) data;
                mListAdapter.setRamBoostGroupInfo(groupInfo);
                // 已选中的排在前面
                Collections.sort(groupInfo.mList, new Comparator<MemoryBoostAppInfo>() {
                    @Override
                    public int compare(MemoryBoostAppInfo o1, MemoryBoostAppInfo o2) {
                        int screenValue = -1;
                        if (o1.selected != o2.selected) {
                            if (!o1.selected) {
                                screenValue = 1;
                            }
                        } else {
                            screenValue = 0;
                        }
                        return screenValue;
                    }

                });
                // Records the baseline temperature that cool-down compares against, and shows it
                // in the list.
                mLastTemp = Util.getCpuTemp(MemoryMainActivity.this);
                mListAdapter.refreshCpuTemp(mLastTemp);
                mListAdapter.notifyDataSetChanged();
                // Loading is done: the boost button is shown again, the spinner stops and all
                // groups are expanded.
                mLoading = false;
                mIvBoost.setVisibility(View.VISIBLE);
                mListAdapter.changeProgressState(false);
                int groupCount = mListAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    mListView.expandGroup(i);
                }
                mListView.expandGroup(1);
                mProgressRotateAnim.cancel();
                mProgressLayout.setVisibility(View.GONE);
                // Launch from the memory notification boosts at once; launch from the CPU
                // notification starts cool-down after one second.
                if (mIsFromNotification) {

                    startBoost();
                }
                if (mIsFromCpuNotification) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCoolDown();
                        }
                    }, 1000);
                }

                break;
            case DataConst.eEventMsgType.EVENT_IGNORELIST_CHANGE:
                if (mBoosterManager != null) {
                    // Apps from BoosterManager's ignore set that are no longer in the stored
                    // ignore table, and not already in the list by package, are added back. The
                    // list is then re-sorted so selected apps stay first.
                    ArrayList<MemoryBoostAppInfo> ignoreAppList = mBoosterManager.getIgnoreAppList();
                    ArrayList<IgnoreAppInfo> ignoreList = IgnoreAppInfo.getAll(this);
                    MemoryBoostGroupInfo usedGroupInfo = mListAdapter.getRunningAppGroup();
                    for (int i = 0; ignoreAppList != null && i < ignoreAppList.size(); i++) {
                        if (!IsIgnore(ignoreList, ignoreAppList.get(i).pkg) && !IsHave(usedGroupInfo.mList, ignoreAppList.get(i).pkg)) {
                            usedGroupInfo.mList.add(ignoreAppList.get(i));
                        }
                    }
                    Collections.sort(usedGroupInfo.mList, new Comparator<MemoryBoostAppInfo>() {
                        @Override
                        public int compare(MemoryBoostAppInfo o1, MemoryBoostAppInfo o2) {
                            int screenValue = -1;
                            if (o1.selected != o2.selected) {
                                if (!o1.selected) {
                                    screenValue = 1;
                                }
                            } else {
                                screenValue = 0;
                            }
                            return screenValue;
                        }

                    });
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case DataConst.eEventMsgType.EVENT_SUPER_CLEANER_END:
                Log.d(TAG,"清理完毕");
                // Acts only when a SuperManager exists and the event carries data. It stops the
                // manager, closes the settings screen, and sums ramSize over the apps it processed
                // to get the reported total.
                if (mSuperManager != null && data != null) {
                    mSuperManager.Stop();

                    SuperManager.finishSetActivity(MemoryMainActivity.this);

                    long memory = 0;

                    ArrayList<MemoryBoostAppInfo> mProgresLists = mSuperManager.getProgressList();
                    for (int i = 0; mProgresLists != null && i < mProgresLists.size(); i++) {
                        memory += mProgresLists.get(i).ramSize;
                    }

                    final String strValue = String.valueOf(memory);

                    // 400 ms later the result screen is opened at most once, guarded by mIsEnd,
                    // and this activity finishes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsEnd) {
                                mIsEnd = true;
                                ClearResultActivity.actionClearResult(MemoryMainActivity.this, ClearResultActivity.EnumClearType.clear_Memory, strValue, false);
                            }
                            finish();
                        }
                    }, 400);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan by package name; a null list or no match returns false.
     */
    public boolean IsHave(ArrayList<MemoryBoostAppInfo> list, String pkg) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).pkg.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same package-name scan over the stored ignore entries; a null list returns false.
     */
    public boolean IsIgnore(ArrayList<IgnoreAppInfo> ignoreList, String pkg) {
        for (int i = 0; ignoreList != null && i < ignoreList.size(); i++) {
            if (ignoreList.get(i).pkg.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * according to sdk version, start boost directly or load the running app list first.
     */
    private void loadList() {
        // Above Android 7.1, no list is loaded here: after 300 ms loading is marked done and
        // startBoost runs with whatever the adapter already holds. Older versions show the spinner
        // and restart BoosterManager's load, whose events arrive in OnDataChange.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoading = false;
                    startBoost();
                }
            }, 300);
        }
        else {
            mLoading = true;
            mBoosterManager.stopBoost();
            mProgressLayout.setVisibility(View.VISIBLE);
            mProgressRotateAnim.start();
            mBoosterManager.startBoost();
        }
    }
}
