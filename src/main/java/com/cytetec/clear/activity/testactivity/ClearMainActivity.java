/*
 * Shows a home screen with device details and animated RAM and storage usage, and opens the
 * memory, junk and settings screens. onCreate binds the views, builds the handler, fills in device
 * info and starts an ad request whose click URL decides whether a toolbar item is shown. Each
 * onResume starts the fan rotation and a background thread that queues timed usage steps.
 * handlerMessage turns those messages into text, and onPause clears the queue and cancels the
 * animation. The unbinder sets the bound views to null in onDestroy, so writes to them must happen
 * before then.
 */
package com.cytetec.clear.activity.testactivity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.cytetec.clear.bean.TuiABean;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.bean.StorageBean;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.WebViewNormalActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class ClearMainActivity extends BaseActivity implements HandlerUtils.OnReceiveMessageListener {

    /**
     * Message codes read in handlerMessage: 0 starts the fan rotation, 1 carries one usage step.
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
    @BindView(R.id.tool_home)
    Toolbar tool_home;
    Unbinder unbinder;
    @BindView(R.id.device_name)
    TextView device_name;
    @BindView(R.id.device_mode)
    TextView device_mode;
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
    /**
     * Built in onCreate with this activity as the listener. The timed messages and the rotation
     * runnable all go through it, so onPause can drop them with one call.
     */
    HandlerUtils.HandlerHolder mHandler;
    /**
     * The latest usage thread, kept so the next refresh can pass it to TaskManager.cancelThread
     * before a new one replaces it.
     */
    Thread mRefreshRamAndStorageInfoThread;
    WinRotationRunnable mWinRotationRunnable;
    /**
     * The animator from the latest rotation run, null until the first run. onPause cancels it.
     */
    ObjectAnimator mRotation;
    private NonStandardTm mNonStandardTm;
    /**
     * Null until onCreateOptionsMenu runs, so the ad callback checks it before touching the menu.
     */
    private Menu mMenu;

    @OnClick({R.id.home_memory_ll, R.id.home_junk_ll})
    public void onViewClicked(View view) {
        // The memory screen opens through an explicit class intent, and the junk screen through
        // the helper on JunkClearActivity.
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        switch (view.getId()) {
            case R.id.home_memory_ll:
                intent.setClass(ClearMainActivity.this, ClearMemoryActivity.class);
                startActivity(intent);
                break;
            case R.id.home_junk_ll:
                JunkClearActivity.actionJunkClearActivity(ClearMainActivity.this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_main2);
        // Binding must come before setSupportActionBar, because tool_home is only filled by the
        // binding.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(tool_home);
        // Created here because onResume sends the first messages through it.
        mHandler = new HandlerUtils.HandlerHolder(this);
        mWinRotationRunnable = new WinRotationRunnable();
        initDeviceInfo();
        initTuiAIcon();
    }

    private void initTuiAIcon() {
        mNonStandardTm = new NonStandardTm(this);
        mNonStandardTm.loadAd(6109);
        mNonStandardTm.setAdListener(new NsTmListener() {
            @Override
            public void onReceiveAd(String nonStandardData) {
                // The ad payload is a JSON string parsed into TuiABean. Only its click URL is
                // used.
                Gson gson = new Gson();
                Type type = new TypeToken<TuiABean>() {
                }.getType();
                TuiABean tuiABean = gson.fromJson(nonStandardData, type);
                // Before onCreateOptionsMenu has set mMenu, only the URL is kept and the menu shows
                // the item when it is created. The item is shown only for a non-empty click URL.
                tuiA_click_url = tuiABean.getClick_url();
                if (!TextUtils.isEmpty(tuiA_click_url) && mMenu != null) {
                    mMenu.findItem(R.id.home_bianxian).setVisible(true);
                }
            }

            @Override
            public void onFailedToReceiveAd() {
            }
        });
    }

    /**
     * Empty until an ad response arrives. It is read when the menu is built and when the item is
     * tapped.
     */
    String tuiA_click_url = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clear_home, menu);
        mMenu = menu;
        // The item stays hidden until an ad response has supplied a click URL.
        mMenu.findItem(R.id.home_bianxian).setVisible(!TextUtils.isEmpty(tuiA_click_url));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.home_setting:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            // Reports an exposure and then a click to the ad SDK, logs an analytics event, and
            // opens the stored URL in a web view under the extra key Url.
            case R.id.home_bianxian:
                mNonStandardTm.adExposed();
                mNonStandardTm.adClicked();
                MobclickAgent.onEvent(ClearMainActivity.this,"TuiA_Home_Icon");
                Intent intentTuiA = new Intent(this, WebViewNormalActivity.class);
                intentTuiA.putExtra("Url",tuiA_click_url);
                startActivity(intentTuiA);
                break;
            default:
                break;
        }

        // Both handled cases still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void initDeviceInfo() {
        // Manufacturer and model are set at once. The slower CPU, RAM and storage reads run on the
        // TaskManager worker and are written back through runOnUiThread.
        device_name.setText(Build.MANUFACTURER.toUpperCase());
        device_mode.setText(Build.MODEL);
        TaskManager.getInstance().execRunnable(new Runnable() {
            @Override
            public void run() {
                final String cPUFreq = Util.getCurCpuFreq();
                final String cpuName = Util.getCpuName();
                final String ram_size = Util.getRAMSize();
                final int numCores = Util.getNumCores();

                // The internal storage size is formatted on the worker thread into the
                // uninstall_detail_internal string.
                final String storage = getString(R.string.uninstall_detail_internal,
                        StorageBean.formatFileSize(ClearMainActivity.this,
                                StorageBean.getInternalStorage(ClearMainActivity.this)));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This check skips writing to the views once the activity is finishing or
                        // destroyed (a rotation destroys it unfinished and unbinds the views).
                        if (!isFinishing() && !isDestroyed()) {
                            storage_message.setText(storage);
                            ram_message.setText(ram_size);

                            // Example with name X, 4 cores and frequency F: X, a space, 4, a line
                            // break, the plural cores string, a space, F. A single core uses the
                            // singular string instead.
                            String s = cpuName + " " +
                                    (numCores > 1 ?
                                            numCores + "\n" + getString(R.string.cores)
                                            : numCores + "\n" + getString(R.string.core))
                                    + " " + cPUFreq;

                            // With an empty CPU name, the core count stays on the same line after
                            // a leading space instead of a line break.
                            if(cpuName.length() == 0) {
                                s = cpuName +
                                        (" " + (numCores > 1 ?
                                                numCores + " " + getString(R.string.cores)
                                                : numCores + " " + getString(R.string.core)))
                                        + " " + cPUFreq;
                            }

                            cpu_message.setText(s);
                        }
                    }
                });

            }
        });
        WindowManager wm = this.getWindowManager();

        Display display = wm.getDefaultDisplay();
        // Shown as height × width of the default display.
        resolution_message.setText(display.getHeight() + "×" + display.getWidth());
        version_message.setText(Build.VERSION.RELEASE);
    }

    private void refreshRamAndStorageInfo() {
        TaskManager.getInstance();
        // On the first resume the previous thread is still null when it is passed here.
        TaskManager.cancelThread(mRefreshRamAndStorageInfoThread);
        mRefreshRamAndStorageInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long totalRAM = Util.getTotalRAM(ClearMainActivity.this);
                long availableRAM = Util.getAvailableRAM(ClearMainActivity.this);
                long totalStorage = Util.getRomTotalSpace() + Util.getSdcardTotalSize(ClearMainActivity.this);
                long availableStorage = Util.getRomAvailableSpace() + Util.getSDCardAvailableSpace(ClearMainActivity.this);
                // Adding one byte to each total stops the divisions below from dividing by zero
                // when a total reads 0. These incremented totals are also what the screen shows.
                totalRAM += 1;
                totalStorage += 1;
                // The used share is truncated to a whole percent. Example: total 4000, available
                // 1000, so 3000 * 100 / 4001 = 74.
                int ramPrecent = (int) ((totalRAM - availableRAM) * 100 / totalRAM);
                int storagePrecent = (int) ((totalStorage - availableStorage) * 100 / totalStorage);
                // The step count is the larger of the two percentages, and at least one.
                int count = Math.max(1, ramPrecent > storagePrecent ? ramPrecent : storagePrecent);
                for (int i = 0; i <= count; i++) {
                    // Both values ramp in proportion. Example: ram 60, storage 30, count 60. At i
                    // = 30 the screen shows 30% and 15%, with the message delayed 500 ms. The last
                    // step, i == count, shows the real values.
                    int currRamPercent = ramPrecent * i / count;
                    int currStoragePrecent = storagePrecent * i / count;
                    Message message = mHandler.obtainMessage(HANDLER_REFRESH_WHAT);
                    message.getData().putLong("totalRAM", totalRAM);
                    message.getData().putLong("availableRAM", availableRAM);
                    message.getData().putLong("totalStorage", totalStorage);
                    message.getData().putLong("availableStorage", availableStorage);
                    message.getData().putInt("ramPrecent", currRamPercent);
                    message.getData().putInt("storagePrecent", currStoragePrecent);
                    // The delays spread the steps evenly over one second, and the last step is due
                    // at 1000 ms.
                    mHandler.sendMessageDelayed(message, i * 1000 / count);
                }
            }
        });
        mRefreshRamAndStorageInfoThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wind and the count-up start again on every resume. onPause stops both.
        contorlWind();
        refreshRamAndStorageInfo();
    }

    private void contorlWind() {
        // Sent as a message rather than posted directly, so the rotation runnable is posted only
        // when handlerMessage handles this message.
        Message msg = mHandler.obtainMessage();
        msg.what = HANDLER_WIND_WHAT;
        mHandler.sendMessage(msg);
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_WIND_WHAT:
                // Each wind message starts a new animator, which replaces mRotation.
                mHandler.post(mWinRotationRunnable);
                break;
            case HANDLER_REFRESH_WHAT:
                long totalRAM = msg.getData().getLong("totalRAM");
                long availableRAM = msg.getData().getLong("availableRAM");
                long totalStorage = msg.getData().getLong("totalStorage");
                long availableStorage = msg.getData().getLong("availableStorage");
                int ramPrecent = msg.getData().getInt("ramPrecent");
                int storagePrecent = msg.getData().getInt("storagePrecent");
                mHomeMemoryTv.setText(ramPrecent + "%");
                // A zero storage step is shown as 1%, so the first step of the count-up never
                // reads 0% for storage. RAM can still show 0%.
                mHomeStoryageTv.setText((storagePrecent == 0 ? 1 : storagePrecent) + "%");
                // The byte counts are the same in every step. Only the percentages ramp.
                String strUsedRam = Formatter.formatFileSize(this, totalRAM - availableRAM);
                String strTotalRam = Formatter.formatFileSize(this, totalRAM);
                mHomeMemoryTvInfo.setText(getString(R.string.usage_append, strUsedRam, strTotalRam));
                String strUsedStorage = Formatter.formatFileSize(this, totalStorage - availableStorage);
                String strTotalStorage = Formatter.formatFileSize(this, totalStorage);
                mHomeStoryageTvInfo.setText(getString(R.string.usage_append, strUsedStorage, strTotalStorage));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call the bound view fields are null.
        unbinder.unbind();
        if (mNonStandardTm != null) {
            // Releases the ad object created in initTuiAIcon.
            mNonStandardTm.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the wind start and the refresh steps not yet run, so none reaches unbound views.
        mHandler.removeCallbacksAndMessages(null);
        if (mRotation != null) {
            // mRotation keeps pointing at the cancelled animator until the next resume replaces
            // it.
            mRotation.cancel();
        }
    }

    /**
     * Each run creates a new animator. It turns mHomeWind a full circle every 2000 ms at constant
     * speed and repeats until onPause cancels it.
     */
    private class WinRotationRunnable implements Runnable {

        @Override
        public void run() {
            ObjectAnimator rotation = ObjectAnimator.ofFloat(mHomeWind, "rotation", 0f, 360.0f);
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setDuration(2000);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.start();
            mRotation = rotation;
        }
    }
}
