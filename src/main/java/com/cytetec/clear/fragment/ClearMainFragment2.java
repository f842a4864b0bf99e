/*
 * Drives a home screen that shows live RAM and storage usage, static device details, a spinning
 * wind icon and an optional ad entry in the options menu. onCreateView binds the views, builds
 * mHandler and fills device details, with CPU, RAM-size and storage text read on a worker and
 * posted back. Each onResume queues the wind start and a refresh thread that sends a burst of
 * delayed messages, and handlerMessage applies them to the percentage and usage labels. onPause
 * removes pending messages and stops the animation. An ad listener stores a click URL, and a
 * non-empty URL is what makes the ad menu item visible.
 */
package com.cytetec.clear.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.db.ta.sdk.NonStandardTm;
import com.db.ta.sdk.NsTmListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytetec.clear.R;
import com.cytetec.clear.activity.JunkClearActivity;
import com.cytetec.clear.activity.SettingActivity;
import com.cytetec.clear.activity.testactivity.TestActivity;
import com.cytetec.clear.bean.TuiABean;
import com.cytetec.clear.memory.bean.StorageBean;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.util.WebViewNormalActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class ClearMainFragment2 extends Fragment implements HandlerUtils.OnReceiveMessageListener{
    /**
     * Message codes read by handlerMessage: 0 starts the wind rotation, 1 carries one step of the
     * usage animation.
     */
    public final int HANDLER_WIND_WHAT = 0;
    public final int HANDLER_REFRESH_WHAT = 1;
    @BindView(R.id.home_wind)
    ImageView mHomeWind;
    @BindView(R.id.home_wind_root)
    ImageView mHomeWindRoot;
    @BindView(R.id.home_memory_tv)
    TextView mHomeMemoryTv;
    @BindView(R.id.home_memory_tv_info)
    TextView mHomeMemoryTvInfo;
    @BindView(R.id.home_storyage_tv)
    TextView mHomeStoryageTv;
    @BindView(R.id.home_storyage_tv_info)
    TextView mHomeStoryageTvInfo;
    /**
     * Built in onCreateView with this fragment as listener, so every message sent through it
     * reaches handlerMessage; onResume and onPause rely on it already existing.
     */
    HandlerUtils.HandlerHolder mHandler;
    @BindView(R.id.device_name)
    TextView device_name;
    @BindView(R.id.device_mode)
    TextView device_mode;
    Unbinder unbinder;
    @BindView(R.id.cpu_message)
    TextView cpu_message;
    @BindView(R.id.ram_message)
    TextView ram_message;
    @BindView(R.id.storage_message)
    TextView storage_message;
    @BindView(R.id.resolution_message)
    TextView resolution_message;
    @BindView(R.id.version_message)
    TextView version_message;
    @BindView(R.id.home_memory_ll)
    LinearLayout mHomeMemoryLl;
    @BindView(R.id.home_junk_ll)
    LinearLayout mHomeJunkLl;
    @BindView(R.id.tool_home)
    Toolbar tool_home;
    /**
     * Stays empty until an ad arrives with a click URL; a non-empty value is the only thing that
     * makes the ad menu item visible and is the address opened when it is picked.
     */
    String tuiA_click_url = "";
    /**
     * Set by onCreateOptionsMenu and null before it has run.
     */
    private Menu mMenu;
    private  NonStandardTm mNonStandardTm;

    /**
     * The wind icon opens the test screen only while LogUtils.debug is set; otherwise its click
     * does nothing.
     */
    @OnClick({R.id.home_memory_ll, R.id.home_junk_ll, R.id.home_wind})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        intent.setPackage(getActivity().getPackageName());
        switch (view.getId()) {
            case R.id.home_memory_ll:
                intent.setClass(getActivity(), ClearMemoryActivity.class);
                startActivity(intent);
                break;
            case R.id.home_junk_ll:
                JunkClearActivity.actionJunkClearActivity(getActivity());
                break;
            case R.id.home_wind:
                if(LogUtils.debug){
                    intent.setClass(getActivity(), TestActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_WIND_WHAT:
                // Posted rather than run inline, so the removal in onPause can still drop it if
                // it has not started.
                mHandler.post(mWinRotationRunnable);
                break;
            case HANDLER_REFRESH_WHAT:
                long totalRAM = msg.getData().getLong("totalRAM");
                long availableRAM = msg.getData().getLong("availableRAM");
                long totalStorage = msg.getData().getLong("totalStorage");
                long availableStorage = msg.getData().getLong("availableStorage");
                int ramPrecent = msg.getData().getInt("ramPrecent");
                int storagePrecent = msg.getData().getInt("storagePrecent");
                // 使用百分比显示内存空间
                mHomeMemoryTv.setText(ramPrecent + "%");
                // A storage value of 0 shows as 1%, so the first animation step, i = 0, reads 0%
                // for RAM but 1% for storage.
                mHomeStoryageTv.setText((storagePrecent == 0 ? 1 : storagePrecent) + "%");

                // 内存文字描述
                String strUsedRam = Formatter.formatFileSize(getActivity(), totalRAM - availableRAM);
                String strTotalRam = Formatter.formatFileSize(getActivity(), totalRAM);
                mHomeMemoryTvInfo.setText(getString(R.string.usage_append, strUsedRam, strTotalRam));

                // 存储文字描述
                String strUsedStorage = Formatter.formatFileSize(getActivity(), totalStorage - availableStorage);
                String strTotalStorage = Formatter.formatFileSize(getActivity(), totalStorage);
                mHomeStoryageTvInfo.setText(getString(R.string.usage_append, strUsedStorage, strTotalStorage));
                break;
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_clear_main2, null);
        unbinder = ButterKnife.bind(this, view);
        ((AppCompatActivity)getActivity()).setSupportActionBar(tool_home);
        tool_home.inflateMenu(R.menu.menu_clear_home);
        // Must exist before initDeviceInfo and the first onResume, both of which send or post
        // through it.
        mHandler = new HandlerUtils.HandlerHolder(this);
        mWinRotationRunnable = new WinRotationRunnable();
        initDeviceInfo();
        initTuiAIcon();
        return view;
    }

    /**
     * Loads an ad; when data arrives it is parsed as JSON into a TuiABean and its click URL is
     * kept. Any exception while parsing or reaching the menu item is printed and dropped, leaving
     * the item as it was.
     */
    private void initTuiAIcon() {
        mNonStandardTm = new NonStandardTm(getActivity());
        mNonStandardTm.loadAd(6109);
        mNonStandardTm.setAdListener(new NsTmListener() {
            @Override
            public void onReceiveAd(String nonStandardData) {
                try{
                    Gson gson = new Gson();
                    Type type = new TypeToken<TuiABean>(){}.getType();
                    TuiABean tuiABean = gson.fromJson(nonStandardData, type);
                    tuiA_click_url = tuiABean.getClick_url();
                    if(!TextUtils.isEmpty(tuiA_click_url)){
                        mMenu.findItem(R.id.home_bianxian).setVisible(true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailedToReceiveAd() {


            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_clear_home, menu);
        mMenu = menu;
        if(!TextUtils.isEmpty(tuiA_click_url) && mMenu != null){
            mMenu.findItem(R.id.home_bianxian).setVisible(true);
        }else{
            mMenu.findItem(R.id.home_bianxian).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_bianxian:
                mNonStandardTm.adExposed();
                mNonStandardTm.adClicked();
                MobclickAgent.onEvent(getActivity(),"TuiA_Home_Icon");
                Intent webIntent = new Intent(getActivity(), WebViewNormalActivity.class);
                webIntent.putExtra("Url", tuiA_click_url);
                startActivity(webIntent);
                break;
            case R.id.home_setting:
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Manufacturer, model, resolution and Android version are set at once, while CPU, RAM-size and
     * storage text, which need slower lookups, are gathered on a TaskManager worker and applied
     * later on the UI thread.
     */
    private void initDeviceInfo() {
        device_name.setText(Build.MANUFACTURER.toUpperCase());
        device_mode.setText(Build.MODEL);
        final String androidVersion = Build.VERSION.RELEASE;
        // Taken while attached: the worker may end after the fragment has left its activity.
        final Activity activity = getActivity();
        TaskManager.getInstance().execRunnable(new Runnable() {
            @Override
            public void run() {
                final String cPUFreq = Util.getCurCpuFreq();
                final String cpuName = Util.getCpuName();
                final String ram_size = Util.getRAMSize();
                final int numCores = Util.getNumCores();
                final String storage = activity.getString(R.string.uninstall_detail_internal,StorageBean.formatFileSize(activity, StorageBean.getInternalStorage(activity)));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Skips the update when the view is gone (its fields are unbound) or the
                        // host activity is already closing.
                        if (getView() != null && !activity.isFinishing())
                        {
                            storage_message.setText(storage);
                            ram_message.setText(ram_size);
                            // With a CPU name the core count goes on its own line, e.g. name, "
                            // 4", a line break, the plural cores label, then the frequency; one
                            // core uses the singular label.
                            String str = cpuName + " " + (numCores > 1 ? (numCores + "\n" + ClearMainFragment2.this.getString(R.string.cores)) : (numCores + "\n" + ClearMainFragment2.this
                                    .getString(R.string.core))) + " " + cPUFreq;
                            // An empty CPU name puts a space instead of the line break before the
                            // cores label.
                            if (cpuName.length() == 0){
                                str = cpuName + " " + (numCores > 1 ? (numCores + " " + ClearMainFragment2.this.getString(R.string.cores)) : (numCores + " " + ClearMainFragment2.this
                                        .getString(R.string.core))) + " " + cPUFreq;
                            }
                            cpu_message.setText(str);
                        }

                    }
                });
            }
        });
        WindowManager wmManager = getActivity().getWindowManager();
        Display display = wmManager.getDefaultDisplay();
        // Shown as height then width, e.g. 1920×1080 on a portrait screen of 1080 by 1920.
        resolution_message.setText(display.getHeight() + "×" + display.getWidth());
        version_message.setText(androidVersion);
    }

    /**
     * Kept so the next refresh can hand the previous thread to cancelThread before starting a new
     * one.
     */
    Thread mRefreshRamAndStorageInfoThread;

    /**
     * Reads RAM and storage sizes off the UI thread and schedules count + 1 refresh messages that
     * raise both percentages from 0 to their real values over one second.
     */
    private void refreshRamAndStorageInfo() {
        TaskManager.getInstance().cancelThread(mRefreshRamAndStorageInfoThread);
        mRefreshRamAndStorageInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Ram
                long totalRAM = Util.getTotalRAM(getActivity());
                long availableRAM = Util.getAvailableRAM(getActivity());
                // Storage
                long totalStorage = Util.getRomTotalSpace() + Util.getSdcardTotalSize(getActivity());
                long availableStorage = Util.getRomAvailableSpace() + Util.getSDCardAvailableSpace(getActivity());
                // Anim info
                totalRAM += 1;
                totalStorage += 1;
                // E.g. total RAM 4000 and 1000 available: total becomes 4001, and 3001 × 100 /
                // 4001 gives 75 after integer division.
                int ramPrecent = (int) ((totalRAM - availableRAM) * 100 / totalRAM);
                int storagePrecent = (int) ((totalStorage - availableStorage) * 100 / totalStorage);
                // There is one step per point of the larger percentage, and at least one.
                int count = Math.max(1, ramPrecent > storagePrecent ? ramPrecent : storagePrecent);
                // Step the percentages up over one second; the last step shows the real values
                for (int i = 0; i <= count; i++) {
                    // With RAM at 75, storage at 40 and count 75, step i = 30 shows 30% and 40 ×
                    // 30 / 75 = 16%.
                    int currRamPercent = ramPrecent * i / count;
                    int currStoragePrecent = storagePrecent * i / count;
                    Message message = mHandler.obtainMessage(HANDLER_REFRESH_WHAT);
                    message.getData().putLong("totalRAM", totalRAM);
                    message.getData().putLong("availableRAM", availableRAM);
                    message.getData().putLong("totalStorage", totalStorage);
                    message.getData().putLong("availableStorage", availableStorage);
                    message.getData().putInt("ramPrecent", currRamPercent);
                    message.getData().putInt("storagePrecent", currStoragePrecent);
                    // Delays are spread evenly over one second: step 30 of 75 is sent after 30 ×
                    // 1000 / 75 = 400 ms.
                    mHandler.sendMessageDelayed(message, i * 1000 / count);
                }
            }
        });
        mRefreshRamAndStorageInfoThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wind start and a fresh usage refresh are both queued on every resume, replacing what
        // onPause removed.
        contorlWind();
        refreshRamAndStorageInfo();
    }

    private void contorlWind() {
        // Routed through mHandler so handlerMessage, not this method, starts the animation.
        Message windMessage = mHandler.obtainMessage();
        windMessage.what = HANDLER_WIND_WHAT;
        mHandler.sendMessage(windMessage);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the wind start and the refresh steps not yet run; onResume starts both again.
        mHandler.removeCallbacksAndMessages(null);
        // Cancelling the stored animator is needed because the infinite rotation is an
        // ObjectAnimator, which clearAnimation alone does not stop.
        mHomeWind.clearAnimation();
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field and detaches the click listeners, so nothing may touch
        // those fields after this; the ad object is released as well.
        unbinder.unbind();
        if(mNonStandardTm != null){
            mNonStandardTm.destroy();
        }
    }

    /**
     * Created once per view in onCreateView and posted by handlerMessage on every resume.
     */
    WinRotationRunnable mWinRotationRunnable;
    /**
     * Holds the animator from the latest start so onPause can cancel it; each resume replaces it
     * with a new one.
     */
    ObjectAnimator mRotateAnimator;

    /**
     * Rotates the wind icon endlessly at a constant speed, one full turn every 2 seconds, until
     * onPause cancels it.
     */
    private class WinRotationRunnable implements Runnable {
        @Override
        public void run() {
            // Rotates from 0 to 360 degrees and repeats, so a turn always starts from 0 whatever
            // angle the last cancel left.
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(mHomeWind, "rotation", 0, 360);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(2000L);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
            mRotateAnimator = rotateAnimator;
        }
    }
}
