/*
 * Scans for junk files, lists them in grouped sections the user can tick, and clears the ticked
 * items behind a rocket animation. onCreate builds the views and calls loadList, which needs
 * read-storage access before asking JunkManager for stored records through selfDbActionListener.
 * When those records finish loading, loadListFromSystem asks for any missing permissions or starts
 * the system scan. Scan progress arrives in OnDataChange and is handed to handler, which updates
 * the adapter and header. Tapping the clear image starts a blink thread and, 1500 ms later,
 * startClear. The clear-finished event plays the rocket animation and opens the result screen.
 * cleanData tears everything down and is shared by back, home and onDestroy, while mIsFinishing
 * makes late callbacks return early.
 */
package com.cytetec.clear.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.activity.IgnoreListActivity;
import com.cytetec.clear.memory.adapter.JunkListAdapter;
import com.cytetec.clear.memory.anim.RocketAnimation;
import com.cytetec.clear.memory.bean.JunkChildInfo;
import com.cytetec.clear.memory.bean.JunkGroupInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.manager.JunkManager;
import com.cytetec.clear.memory.manager.UIController;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.memory.widget.widget.CollapsingToolbarLayout;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.widget.AnimatedExpandableListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Registered with DataCenter in onCreate and unregistered in onDestroy, so OnDataChange only
 * receives events between those two calls.
 */
public class JunkClearActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, IDataObserver, HandlerUtils.OnReceiveMessageListener {

    private final static String TAG = "JunkClearActivity";

    /**
     * Used by loadListFromSystem for read-storage and package-size access; on denial a toast is
     * shown and the system scan is not started.
     */
    public final static int REQUESTCODE_GRANT_READ_EXTERNAL_STORAGE_PERMISSION = 1;
    /**
     * The result for this code is received but changes nothing, so scanning and clearing go ahead
     * whether or not it is granted.
     */
    public final static int REQUESTCODE_GRANT_CLEAR_APP_CACHE_PERMISSION = 2;
    /**
     * Used by loadList; on grant loadList runs again, on denial the screen shows a toast and
     * finishes.
     */
    public final static int REQUESTSTCODE_GRANT_READ_EXTERNAL_STORAGE_LOAD_APK = 3;

    private CollapsingToolbarLayout mToolBarLayout;
    private ViewGroup mRootView;
    private TextView mTvSelectedInfo;
    private ImageView mIvClear;
    private AnimatedExpandableListView mListView;
    private ProgressBar mProgressBar;
    private JunkListAdapter mListAdapter;
    private UIController mUIController;
    private Context mContext;

    /**
     * Set in startClear and reset by the clear-finished event or cleanData; the clear image's
     * click handler does nothing while it is true.
     */
    private boolean mClearing = false;
    /**
     * Passed to loadListFromSystem when the read-storage request with code 1 is granted.
     */
    private boolean mExistSelfDbRecord = false;
    private boolean mCheckPermission = false;
    /**
     * Set before cleanData on back, home or destroy, so that loader callbacks arriving later return
     * early instead of touching released views and adapter.
     */
    private boolean mIsFinishing = false;

    /**
     * Its handlerMessage callback is empty, so it only runs posted runnables: the blink toggles,
     * the delayed startClear, the rocket animation and the result launch. Because of this,
     * removeCallbacksAndMessages(null) in cleanData cancels all of them.
     */
    private HandlerUtils.HandlerHolder mHandler;

    /**
     * Starts this screen from any context.
     */
    public static void actionJunkClearActivity(Context context) {
        Intent intent = new Intent(context, JunkClearActivity.class);
        context.startActivity(intent);
    }

    private SpinKitView spinkitview_junck;

    private RelativeLayout rl_clear_junck_rocket;
    private ImageView iv_clear_junck_rocket;
    private ImageView iv_clear_junck_cloud;

    RocketAnimation rocketAnimation;

    private static final int ANIM_DELAY = 200;//动画延时

    /**
     * The two layers of the rocket image's LayerDrawable, looked up on each clear tap; only the
     * first one is blinked.
     */
    Drawable rocketDrawable1;
    Drawable rocketDrawable2;

    private RelativeLayout bomLayout;

    /**
     * Sets the first rocket layer's alpha to 255 when isShow is true and to 0 when it is false. It
     * runs on mHandler's thread. A single instance is reused by the blink thread, which changes
     * isShow before every post.
     */
    private class MyRunnable implements Runnable {
        Boolean isShow;//状态标志量

        public MyRunnable(Boolean isShow) {
            this.isShow = isShow;
        }

        public void setShow(Boolean isShow) {
            this.isShow = isShow;
        }

        @Override
        public void run() {
            if (isShow) {
                rocketDrawable1.setAlpha(255);
            } else {
                rocketDrawable1.setAlpha(0);
            }
        }
    }

    /**
     * Created on each clear tap and interrupted by cleanData.
     */
    private JunkClearActivity.MyRunnable mMyRunnable;
    private Thread mBlinkThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The rocket views used by the click listener below are looked up only at the end of this
        // method. This works because the listener cannot fire until onCreate has returned.
        super.onCreate(savedInstanceState);

        mIsFinishing = false;
        setContentView(R.layout.activity_junk_clear);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_junk);
        bomLayout = (RelativeLayout) findViewById(R.id.bom_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        mHandler = new HandlerUtils.HandlerHolder(this);
        mUIController = new UIController(this);

        mToolBarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mToolBarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);

        mRootView = (ViewGroup) findViewById(R.id.layout_root);
        mTvSelectedInfo = (TextView) findViewById(R.id.tv_selected_info);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the bottom button bar and shows the rocket overlay before the clear
                // starts.
                if (!mClearing) {
                    bomLayout.setVisibility(View.GONE);//内存垃圾清理的时候，隐藏底部按钮
                    rl_clear_junck_rocket.setVisibility(View.VISIBLE);

                    rocketAnimation = new RocketAnimation(JunkClearActivity.this, rl_clear_junck_rocket, iv_clear_junck_rocket, iv_clear_junck_rocket, iv_clear_junck_cloud);

                    // The rocket image must hold a LayerDrawable with layers rocket1 and rocket2;
                    // with any other drawable this cast throws.
                    LayerDrawable layerDrawable = (LayerDrawable) iv_clear_junck_rocket.getDrawable();
                    rocketDrawable1 = layerDrawable.findDrawableByLayerId(R.id.rocket1);
                    rocketDrawable2 = layerDrawable.findDrawableByLayerId(R.id.rocket2);
                    mMyRunnable = new JunkClearActivity.MyRunnable(false);

                    // Blinks the rocket flame by toggling the first layer's alpha until cleanData
                    // interrupts it
                    mBlinkThread = new Thread() {
                        public void run() {
                            // Even counts show the flame and odd counts hide it, with a 50 ms
                            // sleep between steps. That gives one on/off cycle every 100 ms until
                            // an interrupt ends the sleep and returns.
                            int count = 0;
                            while (true) {
                                if (count % 2 == 0) {
                                    mMyRunnable.setShow(true);
                                } else {
                                    mMyRunnable.setShow(false);
                                }
                                mHandler.post(mMyRunnable);
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    return;
                                }
                                count++;
                            }
                        }
                    };
                    mBlinkThread.start();

                    // The 1500 ms delay lets the flame blink before the real clear begins. If the
                    // user leaves first, cleanData removes this runnable, so startClear never
                    // runs.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startClear();
                        }
                    }, 1500);
                }
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        // Set an adapter for our AnimatedExpandableListView
        mListView = (AnimatedExpandableListView) findViewById(R.id.listview);
        // The adapter is passed to JunkManager in loadList and startClear. The same adapter is
        // later filled by handler's setData and emptied by startRemoveSelectedItems.
        mListAdapter = new JunkListAdapter(this, mListView);
        mListView.setAdapter(mListAdapter);
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);

        // Draws the header from whatever the adapter holds before any load has run.
        refreshHeaderInfo(true);
        loadList();

        DataCenter.RegisterObserver(this);

        // From Android M on, CLEAR_APP_CACHE is requested at runtime when it has not been granted;
        // earlier versions skip the check.
        if (Util.getSdkVersionCode() >= Build.VERSION_CODES.M) {
            PackageManager pm = getPackageManager();
            int perm = pm.checkPermission(
                    Manifest.permission.CLEAR_APP_CACHE,
                    getPackageName());
            if (perm != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.CLEAR_APP_CACHE};
                ActivityCompat.requestPermissions(this, permissions, REQUESTCODE_GRANT_CLEAR_APP_CACHE_PERMISSION);
            }
        }

        // Expands every group the adapter holds at this point.
        int count = mListAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }

        rl_clear_junck_rocket = (RelativeLayout) findViewById(R.id.rl_clear_junck_rocket);
        iv_clear_junck_rocket = (ImageView) findViewById(R.id.iv_clear_junck_rocket);
        iv_clear_junck_cloud = (ImageView) findViewById(R.id.iv_clear_junck_cloud);

        spinkitview_junck = (SpinKitView) findViewById(R.id.spinkitview_junck);
    }

    /**
     * Left empty because mHandler is only used to post runnables, never messages.
     */
    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // The superclass call starts finishing the activity; the flag and cleanData then stop any
        // loader callback that arrives afterwards.
        super.onBackPressed();
        mIsFinishing = true;
        cleanData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling mContext makes a later clear-finished event a no-op, and mIsFinishing a queued
        // scan progress message (also on rotation, where isFinishing() is false).
        mContext = null;
        mIsFinishing = true;
        DataCenter.unRegisterObserver(this);
        cleanData();

    }

    /**
     * Also used on back and home, so every step tolerates already-null fields and a second call.
     * Both JunkManager tasks are cancelled so no more progress reaches this screen; the blink
     * thread and mHandler's pending posts (such as the delayed startClear) are dropped.
     */
    private void cleanData() {
        if (mListAdapter != null) {
            mListAdapter.RecyleBitmap();
        }
        mListAdapter = null;

        // Listeners are removed so that a queued tap cannot reach onChildClick after mListAdapter
        // has been set to null.
        if (mListView != null) {
            mListView.setOnChildClickListener(null);
            mListView.setOnGroupClickListener(null);
        }
        mListView = null;
        mClearing = false;

        selfDbActionListener = null;
        if (mBlinkThread != null) {
            mBlinkThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
        JunkManager.getInstance().CancelClearTask();
        JunkManager.getInstance().CancelFromSelfDbTask();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_boost, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean ret = true;
        // The toolbar's up arrow tears down in the same way as back, then finishes. The other menu
        // item opens the ignore list without leaving this screen.
        if (id == android.R.id.home) {
            mIsFinishing = true;
            cleanData();
            finish();
        } else if (id == R.id.action_add_lay) {
            IgnoreListActivity.actionIgnoreListActivity(this);
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // Flips the child's selected flag and adjusts its group's selected count and size to
        // match. For example, a group with selectedSize 300 and a selected child of size 120 drops
        // to 180 when that child is tapped. Returning true consumes the click.
        JunkGroupInfo groupInfo = mListAdapter.getGroup(groupPosition);
        JunkChildInfo appInfo = mListAdapter.getChild(groupPosition, childPosition);
        if (groupInfo != null && appInfo != null) {
            if (appInfo.selected) {
                appInfo.selected = false;
                groupInfo.mSelectedCount--;
                groupInfo.selectedSize -= appInfo.size;
            } else {
                appInfo.selected = true;
                groupInfo.mSelectedCount++;
                groupInfo.selectedSize += appInfo.size;
            }
            mListAdapter.notifyDataSetChanged();
            refreshHeaderInfo(true);
        }
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // Returning true consumes group taps, so groups cannot be collapsed by tapping their
        // header.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUESTCODE_GRANT_READ_EXTERNAL_STORAGE_PERMISSION) {

            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calls loadListFromSystem again, which re-checks both permissions and asks again
                // for any that is still missing.
                loadListFromSystem(mExistSelfDbRecord);
            } else {
                Toast.makeText(this, R.string.grant_read_external_storage_permission, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUESTCODE_GRANT_CLEAR_APP_CACHE_PERMISSION) {
            if (grantResults != null && grantResults.length > 0 &&
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == REQUESTSTCODE_GRANT_READ_EXTERNAL_STORAGE_LOAD_APK) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadList();
            } else {
                Toast.makeText(this, R.string.grant_read_external_storage_permission, Toast.LENGTH_SHORT).show();
                // Without read-storage access the list cannot load, so the screen closes.
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Moves the progress bar and shows only the last path segment, so "/sdcard/a/b.log" shows
     * "b.log". The header is then refreshed without overwriting that file name.
     */
    private void refreshProgress(int progress, String path) {
        mProgressBar.setProgress(progress);
        File file = new File(path);
        mTvSelectedInfo.setText(file.getName());
        refreshHeaderInfo(false);
    }

    /**
     * Sums totalSize and selectedSize over every group. The used total goes to the toolbar as a
     * number plus a separate unit. The selected total, formatted by Android's Formatter, replaces
     * the info text only when refreshSelectedInfo is true. Once cleanData has run the adapter is
     * null and nothing changes.
     */
    public void refreshHeaderInfo(boolean refreshSelectedInfo) {
        long usedTotal = 0;
        long selectedTotal = 0;
        if (mListAdapter != null) {
            ArrayList<JunkGroupInfo> list = mListAdapter.getAllItems();
            if (list != null && list.size() > 0) {
                for (JunkGroupInfo info : list) {
                    usedTotal += info.totalSize;
                    selectedTotal += info.selectedSize;
                }
            }
            String strUsedTotal = Util.readableFileSize(usedTotal);
            String strSelectedTotal = Formatter.formatFileSize(JunkClearActivity.this, selectedTotal);
            String unit = "";
            // The thresholds are 2^40, 2^30, 2^20 and 2^10 bytes. The code assumes
            // Util.readableFileSize ends its text with the matching unit: two letters from KB up,
            // which are cut, and one letter for B, which is cut. The unit is then set on its own;
            // for example, 2048 bytes takes the KB branch.
            if (usedTotal >= 1099511627776L) {
                strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                unit = "TB";
            } else if (usedTotal >= 1073741824L) {
                strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                unit = "GB";
            } else if (usedTotal >= 1048576L) {
                strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                unit = "MB";
            } else if (usedTotal >= 1024L) {
                strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                unit = "KB";
            } else {
                strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 1);
                unit = "B";
            }

            mToolBarLayout.setSubtitle(Util.arabicToDecimal(strUsedTotal));
            mToolBarLayout.setSubTitleUnit(unit);
            mToolBarLayout.setMessageTitle("    " + getString(R.string.junk_found_title));
            if (refreshSelectedInfo) {
                mTvSelectedInfo.setText(getString(R.string.selected_junk_append, strSelectedTotal));
            }
        }
    }

    /**
     * Receives progress and completion from JunkManager.LoadListFromSelfDb. Both callbacks return
     * early once the screen is finishing.
     */
    JunkManager.onLoadFromSelfDbActionListener selfDbActionListener = new JunkManager.onLoadFromSelfDbActionListener() {
        @Override
        public void onProgressUpdate() {

            if (isFinishing() || mIsFinishing)
                return;
            refreshHeaderInfo(true);
        }

        @Override
        public void onCompleted(Integer result) {
            if (isFinishing() || mIsFinishing)
                return;
            // A positive result means stored records were found, so the totals and the clear image
            // are shown before the system scan starts. The system scan then runs in every case,
            // told whether records existed.
            if (result > 0) {
                refreshHeaderInfo(true);
                spinkitview_junck.setVisibility(View.GONE);
                showVisibility(mIvClear);
            }
            loadListFromSystem(result > 0);
        }
    };

    private void startClear() {

        // Stops the system scan first so it no longer updates the adapter while the clear task
        // works through it.
        JunkManager.getInstance().CancelFromSystem();
        mClearing = true;
        JunkManager.getInstance().StartClearTask(this, mListAdapter);
    }

    private void loadList() {
        // Below Android M the permission is granted at install, so the flag stays true. On M and
        // later, a missing permission causes a request with code 3, and loading is left to the
        // permission result.
        boolean ishavePermission = true;
        if (Util.getSdkVersionCode() >= Build.VERSION_CODES.M) {
            PackageManager pm = getPackageManager();
            ishavePermission = (pm.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (!ishavePermission) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, REQUESTSTCODE_GRANT_READ_EXTERNAL_STORAGE_LOAD_APK);
            }
        }

        if (ishavePermission) {
            JunkManager.getInstance().LoadListFromSelfDb(this, mListAdapter, selfDbActionListener);
        }
    }

    private void loadListFromSystem(boolean existSelfDbRecord) {
        if (Util.getSdkVersionCode() >= Build.VERSION_CODES.M) {
            PackageManager pm = getPackageManager();
            boolean grantReadExternalStorage = (pm.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    getPackageName()) == PackageManager.PERMISSION_GRANTED);
            boolean grantGetPkgSize = (pm.checkPermission(
                    Manifest.permission.GET_PACKAGE_SIZE,
                    getPackageName()) == PackageManager.PERMISSION_GRANTED);
            // Asks only for the permissions still missing. For example, if read-storage is granted
            // but package-size is not, only GET_PACKAGE_SIZE is requested. The method then
            // returns, and the code 1 result calls it again.
            if (!grantReadExternalStorage || !grantGetPkgSize) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_PACKAGE_SIZE};
                if (grantReadExternalStorage && !grantGetPkgSize) {
                    permissions = new String[]{Manifest.permission.GET_PACKAGE_SIZE};
                } else if (!grantReadExternalStorage && grantGetPkgSize) {
                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                ActivityCompat.requestPermissions(this, permissions, REQUESTCODE_GRANT_READ_EXTERNAL_STORAGE_PERMISSION);
                return;
            }
        }
        JunkManager.getInstance().LoadListFromSystem(getApplicationContext(), existSelfDbRecord);
    }

    @Override
    public void OnDataChange(int eventType, long result, Object data) {

        switch (eventType) {
            // Scan progress is not applied here. It is copied into a message for handler, with the
            // progress truncated to int in arg1 and the payload array in obj, and handler's
            // handleMessage does the UI work.
            case DataConst.eEventMsgType.EVENT_JUNK_SCAN_UPDATE_FROM_SYSTEM: {
                Message message = handler.obtainMessage();
                message.what = DataConst.eEventMsgType.EVENT_JUNK_SCAN_UPDATE_FROM_SYSTEM;
                message.arg1 = (int) result;
                message.obj = data;
                handler.sendMessage(message);

                break;
            }
            // When the scan completes, the spinner is hidden, the clear image slides in, the
            // progress bar is reset, the header and selection text are redrawn, and the adapter
            // leaves its progress state.
            case DataConst.eEventMsgType.EVENT_JUNK_SCAN_FROM_SYSTEM_COMPLETED:
                if (isFinishing() || mIsFinishing)
                    return;
                spinkitview_junck.setVisibility(View.GONE);
                showVisibility(mIvClear);
                mProgressBar.setProgress(0);
                refreshHeaderInfo(true);
                mListAdapter.changeProgressState(false);
                break;
            case DataConst.eEventMsgType.EVENT_JUNK_CLEAR_FINISH:
                // mContext is null after onDestroy, so a finish event that arrives after teardown
                // is ignored.
                if (mContext != null) {

                    // For this event, data must be an Integer, or the unboxing cast throws. result
                    // is the number of bytes cleared and is saved through SettingInfo.
                    int count = (int) data;
                    mUIController.dismissProgressDialog();
                    mClearing = false;

                    SettingInfo.getInstance(getApplicationContext()).setBoostSaved(result, true);

                    mListAdapter.startRemoveSelectedItems();
                    int visibleCount = mListView.getLastVisiblePosition()
                            - mListView.getFirstVisiblePosition();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rocketAnimation != null)
                                rocketAnimation.startAnim();
                        }
                    });

                    // Gives the rocket animation 1200 ms to play, then opens the result screen
                    // with the cleared byte count as text and closes this one.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ClearResultActivity.actionClearResult(JunkClearActivity.this, ClearResultActivity.EnumClearType.clear_Storage, String.valueOf(result), false);
                            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                            mClearing = false;
                            finish();
                        }
                    }, 1200);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the view visible and slides it up from 150 pixels below its place to its place over
     * 300 ms.
     */
    public void showVisibility(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator showAction = ObjectAnimator.ofFloat(view, "translationY", 150, 0);
        showAction.setDuration(300);
        showAction.setInterpolator(new AccelerateDecelerateInterpolator());
        showAction.start();
    }

    /**
     * Builds a pulse that scales the view from 0.6 to 1.0 and fades it from 1 to 0 over 500 ms,
     * repeating forever, after the given start delay.
     */
    private AnimatorSet getScaleAndAlphaAnim(View v, long delay) {
        AnimatorSet animatorScaleSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.6f, 1.0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.6f, 1.0f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorScaleSet.setDuration(500);
        animatorScaleSet.setInterpolator(new LinearInterpolator());
        animatorScaleSet.play(scaleX).with(scaleY);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        alphaAnim.setDuration(500);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnim).with(animatorScaleSet);
        animatorSet.setStartDelay(delay);
        return animatorSet;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. It applies scan updates sent from OnDataChange.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case DataConst.eEventMsgType.EVENT_JUNK_SCAN_UPDATE_FROM_SYSTEM:
                    if (isFinishing() || mIsFinishing)
                        return;
                    // The payload is an array of path, cache group, ad group and apk group, in
                    // that order. A null or empty path skips the progress bar and file name
                    // update.
                    Object[] datas = (Object[]) msg.obj;

                    String path = (String) datas[0];
                    if (path != null && path.length() > 0) {
                        refreshProgress(msg.arg1, path);
                    }

                    final JunkGroupInfo cacheGroupInfo = (JunkGroupInfo) datas[1];
                    final JunkGroupInfo adGroupInfo = (JunkGroupInfo) datas[2];
                    final JunkGroupInfo apkGroupInfo = (JunkGroupInfo) datas[3];

                    // Hands the three groups to the adapter. The header is then refreshed with
                    // false so the file name shown by refreshProgress stays in place.
                    mListAdapter.setData(JunkClearActivity.this, cacheGroupInfo, adGroupInfo, apkGroupInfo);

                    refreshHeaderInfo(false);

                    break;

                default:
                    break;
            }
        }
    };
}
