/*
 * Shows the result screen after a clean. It reads the clean type and a numeric amount from the
 * launching Intent, sets the toolbar title and amount text, and loads a web page into the embedded
 * WebView. When the shared setting allows it, it also requests one banner from one of three ad
 * SDKs, chosen by Util.getResultAdType. onCreate runs these steps in a fixed order: bind views,
 * read the Intent, hide the software entry if it is disallowed, count the visit, pick the ad, show
 * the CPU temperature, load the page. The ad callbacks add or remove views in fl_gdt_container or
 * mClearResultAdView, onDestroy releases whichever ad objects were created, and Back and Up both
 * start MainActivity and finish this screen.
 */
package com.cytetec.clear.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bumptech.glide.Glide;
import com.db.ta.sdk.NonStandardTm;
import com.db.ta.sdk.NsTmListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytetec.clear.R;
import com.cytetec.clear.bean.TuiABean;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.picture.PictureClearActivity;
import com.cytetec.clear.soft.SoftManagerActivity;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.util.WbTool;
import com.cytetec.clear.util.WebViewNormalActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 清理结果界面
 */
public class ClearResultActivity extends BaseActivity implements HandlerUtils.OnReceiveMessageListener, NativeExpressAD.NativeExpressADListener {

    @BindView(R.id.clear_result_toolbar)
    Toolbar mClearResultToolbar;
    @BindView(R.id.clear_result_appbar)
    AppBarLayout mClearResultAppbar;
    @BindView(R.id.clear_result_nested)
    NestedScrollView mClearResultNested;
    @BindView(R.id.clear_result_ad_view)
    ImageView mClearResultAdView;
    @BindView(R.id.clear_result_pb)
    ProgressBar mClearResultPb;
    @BindView(R.id.clear_result_web)
    WebView mClearResultWeb;
    @BindView(R.id.tv_clear_result_sum)
    TextView mTvClearResultSum;
    @BindView(R.id.tv_clear_result_unit)
    TextView mTvClearResultUnit;
    @BindView(R.id.tv_clear_result_info)
    TextView mTvClearResultInfo;
    @BindView(R.id.reslut_modle_softe)
    LinearLayout mReslutModleSofte;
    @BindView(R.id.reslut_modle_picture)
    LinearLayout mReslutModlePicture;
    @BindView(R.id.reslut_modle_cpu)
    LinearLayout mReslutModleCpu;
    @BindView(R.id.reslut_modle_ll)
    LinearLayout mReslutModleLl;

    @BindView(R.id.result_cpu_temp)
    TextView result_cpu_temp;
    @BindView(R.id.fl_gdt_container)
    FrameLayout fl_gdt_container;

    @BindView(R.id.view_splite_softe)
    View view_splite_softe;

    /**
     * Raw "value" extra. It is parsed into memoryCount, which falls back to 0 when the text is not
     * a whole number.
     */
    private String value;
    Long memoryCount;
    /**
     * Read once in onCreate, shown in result_cpu_temp, and passed to CpuActivity as the "temp"
     * extra.
     */
    int cpuTemp;
    private String info;

    // 推啊
    private NonStandardTm mNonStandardTm;
    /**
     * Overwritten on every TuiA response and read only when the ad image is tapped.
     */
    String tuiA_click_url;
    /**
     * When true, the row of shortcut modules is hidden.
     */
    boolean canbackhome;

    // 广点通banner相关
    private NativeExpressAD nativeExpressAD;
    /**
     * The express ad view currently shown. It is kept so that a later onADLoaded or onDestroy can
     * destroy it.
     */
    private NativeExpressADView nativeExpressADView;

    /**
     * Starts the result screen in a fresh task: NEW_TASK with CLEAR_TASK removes the activities
     * already in the task, so this screen becomes its root. That is why Back and Up start
     * MainActivity explicitly. The three extras are read back in getDataFromIntent under the same
     * keys.
     */
    public static void actionClearResult(Context context, EnumClearType enumClearType, String value, boolean canBackHome) {
        Intent intent = new Intent(context, ClearResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("enum", enumClearType);
        intent.putExtra("value", value);
        intent.putExtra("canbackhome", canBackHome);
        context.startActivity(intent);
    }

    private String TAG = "ClearResultActivity";

    //百度横幅广告
    AdView adView;
    private int imgW;
    private int winW;
    private int winH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_result);
        // Binding must run before getDataFromIntent, which writes to the toolbar and text views.
        ButterKnife.bind(this);
        getDataFromIntent();
        // When this ad type is switched off, both the software module and its divider are hidden.
        if (!Util.isADShow(this, Util.Enum_AD_type.AD_SOFT)) {
            view_splite_softe.setVisibility(View.GONE);
            mReslutModleSofte.setVisibility(View.GONE);
        }
        //结果页展示次数 +1
        Util.AddOne("show_result_count", this);
        if (Util.isADShow(this, Util.Enum_AD_type.AD_RESULT)) {
            // Code 1 loads the express ad into fl_gdt_container, 2 the image banner in
            // mClearResultAdView, and 3 the AdView banner; any other value is only logged.
            int resultAdType = Util.getResultAdType(this);
            if (resultAdType == 2) {//推啊
                initTuiABanner();
            } else if (resultAdType == 1) {//广点通
                loadAD();
            } else if (resultAdType == 3) {//百度
                initBaiDuAD();
            } else {//其他类型
                LogUtils.d(TAG, "其他类型的 resultAdType = " + resultAdType);
            }
        }
        cpuTemp = Util.getCpuTemp(this);
        result_cpu_temp.setText(cpuTemp + getString(R.string.temperature_celsius));
        showUrl();
    }

    /**
     * The AdView is added to the container at once, and onAdShow is what makes the container
     * visible. Failures, switches and closes are only logged.
     */
    private void initBaiDuAD() {
        // 百度banner广告
        String adPlaceId = "BAIDU_AD_PLACE_ID_PLACEHOLDER"; // 重要：请填上您的广告位ID，代码位错误会导致无法请求到广告
        adView = new AdView(this, adPlaceId);
        adView.setListener(new AdViewListener() { // 设置监听器，监听广告状态
            @Override
            public void onAdSwitch() {
                Log.w(TAG, "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject info) {
                Log.w(TAG, "onAdShow " + info.toString());
                fl_gdt_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdReady(AdView adView) {
                Log.w(TAG, "onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String reason) {
                Log.w(TAG, "onAdFailed " + reason);
            }

            @Override
            public void onAdClick(JSONObject info) {
                Log.w(TAG, "onAdClick " + info.toString());
                // Each click on this banner is reported as an analytics event.
                MobclickAgent.onEvent(ClearResultActivity.this, "BaiDu_Result_Ad");
            }

            @Override
            public void onAdClose(JSONObject info) {
                Log.w(TAG, "onAdClose");
            }
        });
        //百度广告的大小适配
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        winW = dm.widthPixels;
        winH = dm.heightPixels;
        imgW = Util.dip2px(this, winW * 70f / 1080f);
        LogUtils.d(TAG, "winW:" + winW + " winH:" + winH + " imgW:" + imgW);

        // 使用Gravity.BOTTOM将广告条置于底部
        int width = Math.min(winW, winH);
        int height = width * 3 / 7;
        FrameLayout.LayoutParams rllp = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
        fl_gdt_container.addView(adView, rllp);
    }


    // 广点通广告初始化
    public void loadAD() {
        // Requests one express ad of full width and automatic height. Results arrive through this
        // activity's NativeExpressADListener methods, and a NumberFormatException during setup is
        // caught and shown as a toast.
        try {
            nativeExpressAD = new NativeExpressAD(this, getMyADSize(), "GDT_APP_ID_PLACEHOLDER", "GDT_POS_ID_PLACEHOLDER", this);
            // Video ads use autoplay policy 0 and start muted.
            nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
            nativeExpressAD.loadAD(1);
        } catch (NumberFormatException e) {
            LogUtils.w(TAG, "ad size invalid.");
            Toast.makeText(ClearResultActivity.this, "请输入合法的宽高数值", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回广告的宽高
     *
     * @return 宽高
     */
    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private HandlerUtils.HandlerHolder mHandler;
    // 移动端Html

    private void showUrl() {
        // Loads the URL from Util.getClearResultUrl into mClearResultWeb, with mClearResultPb as
        // the progress bar. The handler holder uses this activity as its listener, and both load
        // callbacks only log.
        String clearResultUrl = Util.getClearResultUrl(ClearResultActivity.this);

        mHandler = new HandlerUtils.HandlerHolder(this);

        WbTool wbUtil = new WbTool();

        wbUtil.startWebInActivity(ClearResultActivity.this, false, mClearResultWeb, mClearResultPb,
                clearResultUrl, true, mHandler, new WbTool.WebLodaErroListener() {
                    @Override
                    public void webLoadError() {
                        LogUtils.d(TAG, "webLoadError");
                    }

                    @Override
                    public void webLoadFinish() {
                        LogUtils.d(TAG, "webLoadFinish");
                    }
                });
    }

    /**
     * Callback for mHandler; every message is ignored.
     */
    @Override
    public void handlerMessage(Message msg) {

    }


    //推啊的Banner
    private void initTuiABanner() {
        // Loads TuiA slot 6117 and registers the listener after the load call. onReceiveAd parses
        // the JSON reply into a TuiABean with Gson.
        mNonStandardTm = new NonStandardTm(this);
        mNonStandardTm.loadAd(6117);
        mNonStandardTm.setAdListener(new NsTmListener() {
            @Override
            public void onReceiveAd(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<TuiABean>() {
                }.getType();
                // The click URL is stored even when there is no image. The image view becomes
                // visible only when img_url is non-empty, so the ad can only be clicked after an
                // image has arrived. Showing the image counts as the exposure.
                TuiABean tuiABean = gson.fromJson(result, type);
                tuiA_click_url = tuiABean.getClick_url();
                if (!TextUtils.isEmpty(tuiABean.getImg_url())) {
                    mClearResultAdView.setVisibility(View.VISIBLE);
                    Glide.with(ClearResultActivity.this).load(tuiABean.getImg_url()).into(mClearResultAdView);
                    mNonStandardTm.adExposed();
                }
            }

            @Override
            public void onFailedToReceiveAd() {

            }
        });
    }

    /**
     * Acts only when the TuiA banner was set up. It reports the click, logs an analytics event,
     * and opens the stored click URL in WebViewNormalActivity under the key "Url".
     */
    @OnClick(R.id.clear_result_ad_view)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_result_ad_view:
                //推啊广告点击的流量统计
                if (mNonStandardTm != null) {
                    mNonStandardTm.adClicked();
                    MobclickAgent.onEvent(ClearResultActivity.this, "TuiA_Result_Banner");
                    Intent intent = new Intent(ClearResultActivity.this, WebViewNormalActivity.class);
                    intent.putExtra("Url", tuiA_click_url);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Each ad object stays null unless its branch ran in onCreate or onADLoaded, so each is
        // destroyed only if it was created.
        super.onDestroy();
        if (mNonStandardTm != null) {
            mNonStandardTm.destroy();
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // 百度banner广告
        if (adView != null) {
            adView.destroy();
        }
    }

    //获取Intent数据
    private void getDataFromIntent() {
        // Sets the title and info by clean type, installs the toolbar as the action bar with Up
        // enabled, then parses the amount and passes it, with the type's code, to setTextInfo. For
        // example, value "2048" with clear_Storage gives the title 垃圾清理 and code 1, while value
        // "abc" fails to parse and becomes 0, which shows 非常干净了.
        Intent intent = getIntent();
        EnumClearType enumClearType = (EnumClearType) intent.getSerializableExtra("enum");

        if (enumClearType == EnumClearType.clear_Memory) {
            mClearResultToolbar.setTitle("内存加速");
            info = "内存已释放";
        } else if (enumClearType == EnumClearType.clear_Storage) {
            mClearResultToolbar.setTitle("垃圾清理");
            info = "垃圾已清理";
        } else if (enumClearType == EnumClearType.clear_picture) {
            mClearResultToolbar.setTitle("相册清理");
            info = "相片已清理";
        } else if (enumClearType == EnumClearType.clear_coll) {
            mClearResultToolbar.setTitle("CPU降温");
            info = "已降温";
        }
        setSupportActionBar(mClearResultToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //释放的数据
        value = intent.getStringExtra("value");
        canbackhome = intent.getBooleanExtra("canbackhome", false);
        if (canbackhome) {
            mReslutModleLl.setVisibility(View.GONE);
        }
        try {
            memoryCount = Long.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            memoryCount = 0L;
        }
        //设置布局数据
        setTextInfo(memoryCount, enumClearType.getClearCode());
    }

    //清理的类型
    public enum EnumClearType {
        /**
         * Codes follow declaration order, 0 to 3. setTextInfo treats code 3 as degrees rather than
         * a byte count.
         */
        clear_Memory(0), clear_Storage(1), clear_picture(2), clear_coll(3);
        private int clearCode;

        public int getClearCode() {
            return clearCode;
        }

        /**
         * Changes the code on the shared constant, so every later reader of that constant sees the
         * new value.
         */
        public void setClearCode(int clearCode) {
            this.clearCode = clearCode;
        }

        EnumClearType(int clearCode) {
            this.clearCode = clearCode;
        }
    }

    /**
     * The Up arrow opens MainActivity and finishes this screen, because the task was cleared at
     * launch. Other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean back = false;
        int id = item.getItemId();
        //返回键
        if (id == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            back = true;
        } else {
            back = super.onOptionsItemSelected(item);
        }
        return back;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Up: it starts MainActivity before this screen finishes.
        startActivity(new Intent(ClearResultActivity.this, MainActivity.class));
        finish();
        super.onBackPressed();
    }

    //设置数据
    private void setTextInfo(Long memoryCount, int code) {
        //无可清理内存
        if (memoryCount == 0) {
            //单位
            mTvClearResultUnit.setVisibility(View.GONE);
            //信息
            mTvClearResultInfo.setVisibility(View.GONE);
            //释放的空间
            mTvClearResultSum.setText("非常干净了");
        } else {
            // The byte string is split into a number and a unit, both 1024-based. The B branch
            // drops one trailing character, and the others drop two. For example, a formatted
            // "12.5MB" becomes "12.5".
            if (code != 3) {
                // The thresholds choose the unit. The long literal in the TB check keeps 1024^4
                // from overflowing int, while 1024^3 = 1073741824 still fits. For example, 1536
                // bytes is at least 1024 but below 1048576, so the KB branch runs.
                String strUsedTotal = Util.readableFileSize(memoryCount);
                String unit;
                if (memoryCount >= (1024L * 1024 * 1024 * 1024)) {
                    strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                    unit = "TB";
                } else if (memoryCount >= (1024 * 1024 * 1024)) {
                    strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                    unit = "GB";
                } else if (memoryCount >= (1024 * 1024)) {
                    strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                    unit = "MB";
                } else if (memoryCount >= 1024) {
                    strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 2);
                    unit = "KB";
                } else {
                    // Only amounts from 1 to 1023 reach this branch.
                    strUsedTotal = strUsedTotal.substring(0, strUsedTotal.length() - 1);
                    unit = "B";
                }

                //单位
                mTvClearResultUnit.setText(unit);
                //信息
                mTvClearResultInfo.setText(info);
                //释放的空间
                mTvClearResultSum.setText(strUsedTotal);
            } else if (code == 3) {
                // Code 3 reuses memoryCount as degrees: an amount of 5 shows 已降温5 followed by the
                // Celsius string, and only the unit view stays visible.
                mTvClearResultUnit.setText("已降温" + memoryCount + getString(R.string.temperature_celsius));
                mTvClearResultInfo.setVisibility(View.GONE);
                mTvClearResultSum.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.reslut_modle_softe, R.id.reslut_modle_picture, R.id.reslut_modle_cpu})
    public void onViewClicked(View view) {
        // setPackage limits the intent to this app. The CPU entry also forwards cpuTemp as "temp".
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        switch (view.getId()) {
            case R.id.reslut_modle_softe:
                intent.setClass(this, SoftManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.reslut_modle_picture:
                intent.setClass(this, PictureClearActivity.class);
                startActivity(intent);
                break;
            case R.id.reslut_modle_cpu:
                intent.setClass(this, CpuActivity.class);
                intent.putExtra("temp", cpuTemp);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // With no ad the container is left unchanged; only the error code and message are logged.
        LogUtils.d(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        LogUtils.d(TAG, "onADLoaded: " + adList.size());
        // Destroys any earlier ad view, makes the container visible, clears its children, then
        // adds the first ad in the list and renders it. The render result is only logged, in
        // onRenderFail or onRenderSuccess.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (fl_gdt_container.getVisibility() != View.VISIBLE) {
            fl_gdt_container.setVisibility(View.VISIBLE);
        }
        if (fl_gdt_container.getChildCount() > 0) {
            fl_gdt_container.removeAllViews();
        }
        nativeExpressADView = adList.get(0);
        fl_gdt_container.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogUtils.d(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        LogUtils.d(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        LogUtils.d(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        LogUtils.d(TAG, "onADClicked");
        // Each express ad click is reported as an analytics event.
        MobclickAgent.onEvent(this, "GDT_RESULT_AD");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        LogUtils.d(TAG, "onADClosed");
        // Removes the ad and hides the container, but only if it still holds a view.
        if (fl_gdt_container != null && fl_gdt_container.getChildCount() > 0) {
            fl_gdt_container.removeAllViews();
            fl_gdt_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        // This and the two overlay callbacks below only log.
        LogUtils.d(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        LogUtils.d(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        LogUtils.d(TAG, "onADCloseOverlay");
    }
}
