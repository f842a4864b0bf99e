/*
 * Builds the home screen: device details, a storage-usage ring and a grid of cleaning shortcuts,
 * each opening another activity. onCreateView binds the views, creates the handler, listens to the
 * app bar and starts the device-info and ad-icon loads. onResume measures RAM and storage and
 * posts the figures as a message, which handlerMessage turns into text and a percentage. The slow
 * CPU and storage lookups run on a TaskManager worker and return through runOnUiThread. An ad
 * result supplies a click URL that reveals an icon, and tapping the icon opens that URL in a web
 * view.
 */
package com.cytetec.clear.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.cytetec.clear.activity.FileCleanActivity;
import com.cytetec.clear.activity.JunkClearActivity;
import com.cytetec.clear.activity.SettingActivity;
import com.cytetec.clear.bean.TuiABean;
import com.cytetec.clear.memory.bean.StorageBean;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.picture.PictureClearActivity;
import com.cytetec.clear.soft.SoftManagerActivity;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.WebViewNormalActivity;
import com.cytetec.clear.widget.CircleProgress;
import com.cytetec.clear.widget.MyNestedScrollView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

@SuppressWarnings("FieldCanBeLocal")
public class ClearMainFragment extends Fragment implements HandlerUtils.OnReceiveMessageListener, AppBarLayout.OnOffsetChangedListener {
    private String TAG="ClearMainFragment";

    Unbinder unbinder;

    /**
     * The only message code handlerMessage acts on; refreshStore sends it and onPause removes any
     * still pending.
     */
    public static final int MSG_REFRESH_RAM_STORAGE_INFO = 1;

    @BindView(R.id.home_iv_setting)
    ImageView mHomeIvSetting;
    @BindView(R.id.ll_home_clear_apk)
    LinearLayout mLlHomeClearApk;
    @BindView(R.id.ll_home_clear_vidio)
    LinearLayout mLlHomeClearVidio;
    @BindView(R.id.ll_home_clear_picture)
    LinearLayout mLlHomeClearPicture;
    @BindView(R.id.ll_home_clear_music)
    LinearLayout mLlHomeClearMusic;
    @BindView(R.id.ll_home_soft_clear)
    LinearLayout mLlHomeSoftClear;
    @BindView(R.id.ll_home_clear_file)
    LinearLayout mLlHomeClearFile;
    @BindView(R.id.ll_home_clear_zip)
    LinearLayout mLlHomeClearZip;
    @BindView(R.id.ll_home_qq_clear)
    LinearLayout mLlHomeQqClear;
    @BindView(R.id.ll_home_wechat_clear)
    LinearLayout mLlHomeWechatClear;
    @BindView(R.id.ll_home_clear_notification)
    LinearLayout mLlHomeClearNotification;
    @BindView(R.id.ll_home_memory_clear)
    LinearLayout mLlHomeMemoryClear;
    @BindView(R.id.tv_home_file)
    TextView mTvHomeFile;
    @BindView(R.id.tv_home_file_des)
    TextView mTvHomeFileDes;
    @BindView(R.id.home_iv_bianxian)
    ImageView mHomeIvBianxian;

    @BindView(R.id.ll_home_progress)
    LinearLayout mLlHomeProgress;
    @BindView(R.id.viewpager)
    MyNestedScrollView mViewpager;
    @BindView(R.id.device_name)
    TextView device_name;
    @BindView(R.id.device_mode)
    TextView device_mode;
    @BindView(R.id.ram_message)
    TextView ram_message;
    @BindView(R.id.storage_message)
    TextView storage_message;
    @BindView(R.id.resolution_message)
    TextView resolution_message;
    @BindView(R.id.version_message)
    TextView version_message;
    @BindView(R.id.cpu_message)
    TextView cpu_message;

    @BindView(R.id.appbar)
    AppBarLayout mAppbar;

    /**
     * A new holder is created in each onCreateView; refreshStore and onPause both use it, so it
     * must exist before onResume.
     */
    HandlerUtils.HandlerHolder mHandler;

    @BindView(R.id.tv_clear_junk)
    TextView mTvClearJunk;
    @BindView(R.id.tv_clear_store_show)
    TextView mTvClearStoreShow;
    @BindView(R.id.ll_home_storage_clear)
    LinearLayout ll_home_storage_clear;
    @BindView(R.id.circle_progress_bar1)
    CircleProgress mCircleProgressBar1 ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    /**
     * 初始化设备信息
     */
    private void initDeviceInfo() {
        // 获取厂商
        device_name.setText(Build.MANUFACTURER.toUpperCase());
        // 获取型号
        device_mode.setText(Build.MODEL);
        // CPU 频点 和 CPU 内核数
        // RAM  运行内存大小

        // Taken while attached: the worker may end after the fragment has left its activity.
        final Activity activity = getActivity();
        // Only the CPU, RAM and storage reads go to the worker; manufacturer, model, resolution
        // and version are set directly on the UI thread.
        TaskManager.getInstance().execRunnable(new Runnable() {
            // Runs on a worker thread, and results are posted back to the UI thread, where they
            // are dropped once the view is gone (its fields are unbound).
            public void run() {
                final String cPUFreq = Util.getCurCpuFreq();
                final String cpuName = Util.getCpuName();
                final String ram_size = Util.getRAMSize();
                final int numCores = Util.getNumCores();
                final String storage = activity.getString(R.string.uninstall_detail_internal,
                        StorageBean.formatFileSize(activity,
                                StorageBean.getInternalStorage(activity)));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // set UI in the UI thread!!
                        if (getView() != null && !activity.isFinishing()) {
                            storage_message.setText(storage);
                            ram_message.setText(ram_size);
                            // A core count above one uses the plural string and one uses the
                            // singular, each placed after the count on a new line and followed by
                            // the frequency.
                            String str = cpuName + " " + (numCores > 1 ?
                                    numCores + "\n" + getString(R.string.cores) : numCores + "\n" + getString(R.string.core)) + " " + cPUFreq;
                            // When no CPU name was found, the count and its label are joined by a
                            // space instead of a line break, so the text stays on one line.
                            if (cpuName.length() == 0) {
                                str = cpuName + " " + (numCores > 1 ?
                                        numCores + " " + getString(R.string.cores) : numCores + " " + getString(R.string.core)) + " " + cPUFreq;
                            }
                            cpu_message.setText(str);
                        }
                    }
                });
            }
        });

        // 分辨率
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Height comes first, so a display 1080 wide and 1920 high reads 1920×1080.
        resolution_message.setText(display.getHeight() + "×" + display.getWidth());

        // 版本
        version_message.setText(Build.VERSION.RELEASE);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_clear_main, null);
        unbinder = ButterKnife.bind(this, view);
        // The holder is given this fragment, whose handlerMessage implements the listener
        // interface.
        mHandler =new HandlerUtils.HandlerHolder(this);

        // Each reported offset goes to onOffsetChanged, which reduces it to one of three app bar
        // states.
        mAppbar.addOnOffsetChangedListener(this);

        initDeviceInfo();
        initTuiAIcon();

        return view;
    }
    /**
     * Kept as a field so the icon click can report exposure and click, and so onDestroyView can
     * destroy it.
     */
    private NonStandardTm mNonStandardTm;
    /**
     * Stays empty until an ad arrives, and the icon stays hidden while it is empty.
     */
    String tuiA_click_url = "";
    private void initTuiAIcon() {
        mNonStandardTm = new NonStandardTm(getActivity());
        mNonStandardTm.loadAd(6109);
        mNonStandardTm.setAdListener(new NsTmListener() {
            @Override
            public void onReceiveAd(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<TuiABean>() {
                }.getType();
                // The ad result is JSON, and only its click URL is used here.
                TuiABean tuiABean = gson.fromJson(result, type);
                tuiA_click_url = tuiABean.getClick_url();
                // The icon is only ever made visible here, so once shown it stays until the view
                // is rebuilt.
                if (!TextUtils.isEmpty(tuiA_click_url)) {
                    mHomeIvBianxian.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onFailedToReceiveAd() {
            }
        });
    }

    /**
     * Refreshes usage on every resume, so the figures update after returning from a cleaning
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        //在onResume方法中调用
        refreshStore(getActivity());
        MobclickAgent.onPageStart("ClearMainFragment"); //统计页面

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClearMainFragment");
        // A refresh not yet shown would reach unbound views after onDestroyView; onResume sends
        // a new one.
        mHandler.removeMessages(MSG_REFRESH_RAM_STORAGE_INFO);

    }
    /**
     * 刷新内外存使用情况
     */
    private void refreshStore(final Context context) {
        // All sizes are read here on the UI thread; only the formatting and display wait for the
        // handler.
        long totalRAM = Util.getTotalRAM(getActivity());
        long availableRAM = Util.getAvailableRAM(getActivity());
        // The total adds internal ROM space to SD card space, so the ring covers both.
        long totalStorage = Util.getRomTotalSpace()
                + Util.getSdcardTotalSize(getActivity());

        long availableStorage = Util.getRomAvailableSpace()
                + Util.getSDCardAvailableSpace(getActivity());

        Message message = mHandler.obtainMessage();
        message.what = MSG_REFRESH_RAM_STORAGE_INFO;
        // The values travel in the message's Bundle under these four keys, which handlerMessage
        // reads back; a mismatched key would read as 0.
        message.getData().putLong("totalRAM", totalRAM);
        message.getData().putLong("availableRAM", availableRAM);
        message.getData().putLong("totalStorage", totalStorage);
        message.getData().putLong("availableStorage", availableStorage);
        mHandler.sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null; onPause, which runs earlier, has already removed
        // any pending refresh.
        unbinder.unbind();
        if (mNonStandardTm != null) {
            mNonStandardTm.destroy();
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
               String strUsedRAM = Formatter.formatFileSize(getActivity(),
                       totalRAM - availableRAM);
               String strTotalRAM = Formatter.formatFileSize(getActivity(),
                       totalRAM);
               String strUsedStorage = Formatter.formatFileSize(getActivity(),
                       totalStorage - availableStorage);
               String strTotalStorage = Formatter.formatFileSize(getActivity(),
                       totalStorage);
               // usage_append receives the used size first and then the total, both formatted as
               // file sizes.
               mTvClearStoreShow.setText(getString(R.string.usage_append, strUsedStorage, strTotalStorage));

               float usedStorage = totalStorage - availableStorage;
               // Example: a total of 64,000,000,000 with 16,000,000,000 available leaves
               // 48,000,000,000 used, which is 75.0 and shows as 75. If the total and available
               // are both zero, 0f/0 gives NaN and Math.round turns it into 0.
               float useStoragePercent = usedStorage / totalStorage * 100;
               int getUsePercent = Math.round(useStoragePercent);
               // The ring is scaled from 0 to 100, so the rounded percentage is set directly.
               mCircleProgressBar1.setMaxValue(100.0f);
               mCircleProgressBar1.setValue(getUsePercent);
               Log.d("memory","total="+totalStorage+" availableStore="+availableStorage + " 剩余="+usedStorage
                       +"剩余百分比="+useStoragePercent + " getUsePercent="+getUsePercent + " getUsePercent="+getUsePercent);
               break;

       }


    }

    @OnClick({R.id.home_iv_setting, R.id.home_iv_bianxian, R.id.ll_home_clear_vidio, R.id.ll_home_clear_picture,
            R.id. ll_home_clear_music, R.id.ll_home_soft_clear, R.id.ll_home_clear_file, R.id.ll_home_memory_clear,
            R.id.ll_home_storage_clear,R.id.tv_clear_junk, R.id.ll_home_clear_apk, R.id.ll_home_clear_zip,
            R.id.ll_home_qq_clear, R.id.ll_home_wechat_clear, R.id.ll_home_clear_notification})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // Restricts the shared intent to this app's package before each case sets its target
        // class.
        intent.setPackage(getActivity().getPackageName());
        switch (view.getId()) {
            // 更多设置
            case R.id.home_iv_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                break;
            // Both the junk text and the storage card open the junk cleaner through its static
            // launcher rather than the shared intent.
            case R.id.tv_clear_junk:
            case R.id.ll_home_storage_clear:
                JunkClearActivity.actionJunkClearActivity(getActivity());
                break;
            case R.id.ll_home_clear_file:
                intent.setClass(getActivity(), FileCleanActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.ll_home_clear_picture:
                intent.setClass(getActivity(), PictureClearActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.ll_home_memory_clear:
                intent.setClass(getActivity(), ClearMemoryActivity.class);
                getActivity().startActivity(intent);
                break;


            case R.id.ll_home_soft_clear:
                intent.setClass(getActivity(), SoftManagerActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.home_iv_bianxian:
                // Exposure is reported before the click; then the stored click URL opens in
                // WebViewNormalActivity under the "Url" extra.
                mNonStandardTm.adExposed();
                mNonStandardTm.adClicked();
                MobclickAgent.onEvent(getActivity(), "TuiA_Home_Icon");
                Intent webIntent =new Intent(getActivity(), WebViewNormalActivity.class);
                webIntent.putExtra("Url", tuiA_click_url);
                getActivity().startActivity(webIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded. With a scroll range of 300, an offset of -300 or
        // beyond is collapsed and -150 is idle.
        if (verticalOffset == 0) {
            // onStateChanged runs only when the state changes, so repeated offsets within one
            // state make no call.
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }

    /**
     * Starts at IDLE, so the first report at offset 0 triggers an EXPANDED callback.
     */
    private State mCurrentState = State.IDLE;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Logs the new state; none of the branches contains any statements.
     */
    private void onStateChanged(AppBarLayout appBarLayout, State state) {
        Log.d(TAG, "expanded=" + state);
        if (state == State.EXPANDED) {
            //展开状态

        } else if (state == State.IDLE) {
            //中间状态
        } else if (state == State.COLLAPSED) {
            //折叠状态
        }
    }
}
