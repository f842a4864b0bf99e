/*
 * Home screen of the cleaner: it shows device facts, storage usage as text and as a circular
 * percentage, and opens feature screens from a grid of tiles. initDeviceInfo fills the device
 * fields, doing the CPU, RAM and storage lookups on a TaskManager worker and applying them through
 * runOnUiThread. Each onResume samples RAM and storage and packs the numbers into a
 * MSG_REFRESH_RAM_STORAGE_INFO message, which handlerMessage turns into text and a percent. Back
 * presses go through exit, which needs two presses within two seconds and uses a delayed message
 * 16 to reset the static isExit flag.
 */
package com.cytetec.clear.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.activity.MemoryMainActivity;
import com.cytetec.clear.memory.bean.StorageBean;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.picture.PictureClearActivity;
import com.cytetec.clear.soft.SoftManagerActivity;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.widget.CircleProgress;

public class ClearMainActivity extends BaseActivity implements HandlerUtils.OnReceiveMessageListener {
    private String TAG = "ClearMainActivity";
    @BindView(R.id.home_iv_bianxian)
    ImageView home_iv_bianxian;
    @BindView(R.id.home_iv_setting)
    ImageView home_iv_setting;
    @BindView(R.id.ll_home_wechat_clear)
    LinearLayout mLlHomeWechatClear;
    @BindView(R.id.ll_home_qq_clear)
    LinearLayout mTvHomeQqClear;
    @BindView(R.id.ll_home_soft_clear)
    LinearLayout mLlHomeSoftClear;
    @BindView(R.id.ll_home_memory_clear)
    LinearLayout mLlHomeMemoryClear;
    @BindView(R.id.ll_home_storage_clear)
    LinearLayout ll_home_storage_clear;
    @BindView(R.id.tv_clear_junk)
    TextView tv_clear_junk;
    @BindView(R.id.ll_home_progress)
    LinearLayout ll_home_progress;
    @BindView(R.id.ll_home_clear_picture)
    LinearLayout mLlHomeClearPicture;
    @BindView(R.id.ll_home_clear_zip)
    LinearLayout mLlHomeClearZip;
    @BindView(R.id.ll_home_clear_file)
    LinearLayout mLlHomeClearFile;
    @BindView(R.id.ll_home_clear_notification)
    LinearLayout mLlHomeClearNotification;
    @BindView(R.id.ll_home_clear_vidio)
    LinearLayout mLlHomeClearVidio;
    @BindView(R.id.ll_home_clear_music)
    LinearLayout mLlHomeClearMusic;
    @BindView(R.id.ll_home_clear_apk)
    LinearLayout mLlHomeClearApk;
    @BindView(R.id.circle_progress_bar1)
    CircleProgress mCircleProgressBar1;
    @BindView(R.id.tv_clear_store_show)
    TextView mTvClearStoreShow;
    @BindView(R.id.storage_message)
    TextView storage_message;
    @BindView(R.id.ram_message)
    TextView ram_message;
    @BindView(R.id.cpu_message)
    TextView cpu_message;
    @BindView(R.id.resolution_message)
    TextView resolution_message;
    @BindView(R.id.version_message)
    TextView version_message;
    @BindView(R.id.tv_home_file_des)
    TextView mTvHomeFileDes;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.viewpager)
    NestedScrollView mViewpager;
    HandlerUtils.HandlerHolder mHandler;
    /**
     * The what value for the usage refresh; the only other what handled is 16, which exit uses.
     */
    public static final int MSG_REFRESH_RAM_STORAGE_INFO = 1;
    @BindView(R.id.tv_home_file)
    TextView mTvHomeFile;
    @BindView(R.id.device_name)
    TextView device_name;
    @BindView(R.id.device_mode)
    TextView device_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_main);
        ButterKnife.bind(this);
        mHandler = new HandlerUtils.HandlerHolder(this);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the app bar's natural height before layout, and
        // that height is the divisor in the offset listener below.
        mAppbar.measure(w, h);
        final int height = mAppbar.getMeasuredHeight();
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                // Dividing the absolute offset by the measured height gives 0 when the bar is
                // fully expanded, rising toward 1 as it collapses.
                float alpha = (float) Math.abs(i) / (float) height;
            }
        });
        initDeviceInfo();
    }


    /**
     * 设备基本信息
     */
    private void initDeviceInfo() {

        this.device_name.setText(Build.MANUFACTURER.toUpperCase());
        this.device_mode.setText(Build.MODEL);
        // The Util lookups and the storage size run off the main thread; only the setText calls go
        // back through runOnUiThread.
        TaskManager.getInstance().execRunnable(new Runnable() {
            @Override
            public void run() {
                String cpuFreq = com.cytetec.clear.memory.util.Util.getCurCpuFreq();
                final String cpu_Name = com.cytetec.clear.memory.util.Util.getCpuName();
                final String ram_size = com.cytetec.clear.memory.util.Util.getRAMSize();
                final int cores = com.cytetec.clear.memory.util.Util.getNumCores();
                final String storage = getString(R.string.uninstall_detail_internal, StorageBean.formatFileSize(ClearMainActivity.this, StorageBean.getInternalStorage(ClearMainActivity.this)));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {//activity销毁后不允许修改UI
                            ClearMainActivity.this.storage_message.setText(storage);
                            ClearMainActivity.this.ram_message.setText(ram_size);
                            // Example: CPU name "X", 8 cores and frequency "1.8GHz" give "X 8", a
                            // newline, the cores string, then " 1.8GHz". A count of 1 uses the
                            // core string instead.
                            String cpuMessage = cpu_Name + " " + (cores > 1 ? cores + "\n" + getString(R.string.cores) : cores + "\n" + getString(R.string.core)) + " " + cpuFreq;
                            // With an empty CPU name the count and label stay on one line, joined
                            // by a space, e.g. " 4 <cores> 1.8GHz".
                            if (cpu_Name.length() == 0) {
                                cpuMessage = cpu_Name + " " + (cores > 1 ? cores + " " + getString(R.string.cores) : cores + " " + getString(R.string.core)) + " " + cpuFreq;
                            }
                            ClearMainActivity.this.cpu_message.setText(cpuMessage);
                        }
                    }
                });
            }
        });
        //分辨率参数
        WindowManager wm = getWindowManager();
        Display disp = wm.getDefaultDisplay();
        int heightPixels = disp.getHeight();
        int widthPixels = disp.getWidth();
        // Height is shown before width, e.g. 2340 and 1080 give "2340×1080".
        this.resolution_message.setText(heightPixels + "×" + widthPixels);

        this.version_message.setText(Build.VERSION.RELEASE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the usage figures are sampled again after a
        // cleaning screen closes.
        refreshStore(this);
    }

    private void refreshStore(Context context) {
        long totalRAM = com.cytetec.clear.memory.util.Util.getTotalRAM(context);
        long availableRAM = com.cytetec.clear.memory.util.Util.getAvailableRAM(context);

        // Both totals add the internal ROM figure to the SD card figure from Util. Used storage is
        // therefore measured across both.
        long totalStorage = com.cytetec.clear.memory.util.Util.getRomTotalSpace() + com.cytetec.clear.memory.util.Util.getSdcardTotalSize(context);
        long availableStorage = com.cytetec.clear.memory.util.Util.getRomAvailableSpace() + com.cytetec.clear.memory.util.Util.getSDCardAvailableSpace(context);

        // The four values travel in the message's Bundle under keys that handlerMessage reads back
        // by the same names. A key renamed on one side only reads back as 0.
        Message message = mHandler.obtainMessage();
        message.what = MSG_REFRESH_RAM_STORAGE_INFO;
        message.getData().putLong("totalRAM", totalRAM);
        message.getData().putLong("availableRAM", availableRAM);
        message.getData().putLong("totalStorage", totalStorage);
        message.getData().putLong("availableStorage", availableStorage);
        mHandler.sendMessage(message);
    }

    @OnClick({2131230975, 2131231162, 2131230980, 2131230978, 2131230977, 2131230969, 2131230972, 2131230970,
            2131230971, 2131230973, 2131230968, 2131231167, 2131231168, 2131230974, 2131231197, 2131230902, 2131230897,
            2131230979})
    public void onViewClicked(View view) {
        // Only views listed in @OnClick reach this switch. The zip, file, notification, video,
        // music and apk tiles fall into empty cases, so tapping them does nothing.
        switch (view.getId()) {
            case R.id.home_iv_bianxian:
                //点了变现按钮
                Toast("点击了变现");
                break;
            case R.id.home_iv_setting:
                //点了设置按钮
                startActivity(SettingActivity.class);
                break;
            case R.id.ll_home_wechat_clear:
                startActivity(ClearMemoryActivity.class);

                break;

            case R.id.ll_home_memory_clear:
                startActivity(MemoryMainActivity.class);
                break;
            case R.id.ll_home_qq_clear:
                startActivity(ClearLoadingActivity.class);
                break;
            case R.id.ll_home_soft_clear:
                startActivity(SoftManagerActivity.class);
                break;
            case R.id.ll_home_storage_clear:
            // The storage tile and the junk text both open the junk screen through its static
            // helper.
            case R.id.tv_clear_junk:
                JunkClearActivity.actionJunkClearActivity(this);
                break;
            case R.id.ll_home_clear_picture:
                startActivity(PictureClearActivity.class);
                break;
            case R.id.ll_home_clear_zip:
                break;
            case R.id.ll_home_clear_file:
                break;
            case R.id.ll_home_clear_notification:
                break;
            case R.id.ll_home_clear_vidio:
                break;
            case R.id.ll_home_clear_music:
                break;
            case R.id.ll_home_clear_apk:
                break;
            default:
                break;


        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_RAM_STORAGE_INFO:

                long totalRAM = msg.getData().getLong("totalRAM");
                long availableRAM = msg.getData().getLong("availableRAM");
                long totalStorage = msg.getData().getLong("totalStorage");
                long availableStorage = msg.getData().getLong("availableStorage");

                // Used is total minus available, and Formatter.formatFileSize turns each byte
                // count into a short readable size.
                String strUsedRam = Formatter.formatFileSize(ClearMainActivity.this, totalRAM - availableRAM);
                String strTotalRam = Formatter.formatFileSize(ClearMainActivity.this, totalRAM);
                String strUsedStorage = Formatter.formatFileSize(ClearMainActivity.this, totalStorage - availableStorage);
                String strTotalStorage = Formatter.formatFileSize(ClearMainActivity.this, totalStorage);
                String storageAppend = getString(R.string.usage_append, strUsedStorage, strTotalStorage);
                mTvClearStoreShow.setText(storageAppend);

                //用掉的存储
                float usedStorage = totalStorage - availableStorage;
                // Example: a 64 GB total with 16 GB available gives 48 / 64 × 100 = 75. If
                // totalStorage is 0, the float division gives NaN and Math.round returns 0.
                float usedPercent = usedStorage / totalStorage * 100;
                int percent = Math.round(usedPercent);
                // The maximum is fixed at 100 so the value reads as a percent.
                mCircleProgressBar1.setMaxValue(100);
                mCircleProgressBar1.setValue(percent);
                Log.d("memory","total="+totalStorage+" availableStore="+availableStorage+" 剩余="+usedStorage+"剩余百分比="+usedPercent+" getUsePercent="+percent+" getUsePercent="+percent);
                break;
            case 16:
                // Arrives 2000 ms after the first back press and closes the two-press window, so a
                // later back press only shows the toast again.
                isExit = false;
                break;
            default:
                break;
        }
    }

    /**
     * Static, so the flag belongs to the class rather than to one activity instance.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // For the back key super.onKeyDown is never called; exit decides what the press does.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // The first press sets the flag, shows a toast and schedules the reset. A second press
        // before the reset finishes the activity and ends the process.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Message msg = mHandler.obtainMessage();
            msg.what = 16;
            // The 2000 ms delay is the window in which a second back press exits.
            mHandler.sendMessageDelayed(msg, 2000);
        } else {
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
