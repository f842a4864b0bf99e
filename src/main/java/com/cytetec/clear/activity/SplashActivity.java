/*
 * Shows a launch screen that first asks for runtime permissions, then either plays a splash ad
 * from one of two ad SDKs or waits two seconds, and finally opens MainActivity and finishes.
 * Control leaves onCreate only through the permission callback: a denial finishes the screen, a
 * grant with no network posts COUNT_NONET to the handler, and a grant with a network lets
 * showSplashAD pick the Baidu path, the GDT path or the same fallback. The countdown label is
 * driven by handler messages on the Baidu path and by onADTick on the GDT path. The
 * canJumpImmediately flag, set in onResume and cleared in onPause, makes the ad-driven jumps wait
 * until the screen is in the foreground again.
 */
package com.cytetec.clear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ally.sdk.Act;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.net.NetworkStatus;
import com.cytetec.clear.memory.service.BackService;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.util.packageUtil.LiebaoQingli;
import com.cytetec.clear.util.packageUtil.SohuNewsPushUtils;
import com.cytetec.clear.util.permissionUtil.PermissionListener;
import com.cytetec.clear.util.permissionUtil.PermissionOption;
import com.cytetec.clear.util.permissionUtil.PermissionUtil;
import com.cytetec.clear.widget.MyTextView;
import com.cytetec.clear.widget.floatball.ViewManager;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SplashActivity extends BaseActivity implements HandlerUtils.OnReceiveMessageListener, SplashADListener {
    private String TAG = "SplashActivity";
    /**
     * Delivers this activity's own messages to handlerMessage and also runs the delayed two-second
     * jumps.
     */
    private HandlerUtils.HandlerHolder mHandler;
    /**
     * Message code for one step of the Baidu countdown label.
     */
    private final int COUNT_SHOW = 0;
    /**
     * Message code for the path without an ad; handling it waits 2000 ms and then opens
     * MainActivity.
     */
    private final int COUNT_NONET = 1;
    @BindView(R.id.splash_rl_ad)
    RelativeLayout mSplashRlAd;
    @BindView(R.id.splash_tv_ad)
    MyTextView mSplashTvAd;

    private SplashAD splashAD;
    /**
     * Seconds left on the Baidu countdown: it starts at 5 and each COUNT_SHOW lowers it by one, so
     * the label reads 5s, 4s, 3s, 2s, 1s and the jump follows when it reaches 0.
     */
    int count = 5;
    /**
     * True while the activity is resumed; jumpWhenCanClick reads it to either open MainActivity at
     * once or leave the jump to the next onResume.
     */
    public boolean canJumpImmediately = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        ViewManager.getInstance(this).hideFloatball();
        BackService.StartBackService(getApplicationContext());

        SohuNewsPushUtils.keepAliveQuietly(this);
        LiebaoQingli.keepAliveQuietly(getApplicationContext());
        mHandler = new HandlerUtils.HandlerHolder(this);
        Util.AddOne("open_count", this);

        // Nothing else in the splash flow starts until this callback runs; onDenied finishes the
        // activity without ever opening MainActivity.
        PermissionUtil.getInstance(this).request(new PermissionOption.Builder().setPermissions("android.permission.WRITE_EXTERNAL_STORAGE"
                        , "android.permission.READ_PHONE_STATE"
                        , "android.permission.ACCESS_COARSE_LOCATION"
                        , "android.permission.ACCESS_NOTIFICATION_POLICY"
                        , "android.permission.READ_SMS").build()
                , new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // Without a network no ad is requested, so the screen goes straight to the
                        // two-second wait.
                        if (NetworkStatus.isNetWorking(SplashActivity.this)) {
                            Act.onResume(SplashActivity.this);
                            initConnectTime();
                            showSplashAD();
                        } else {
                            jumpNext();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        finish();
                    }
                });

    }

    /**
     * Records the time of the first launch that had a network under the key frist_time; -1 marks
     * an absent value, so later launches leave the stored time unchanged.
     */
    private void initConnectTime() {
        SettingInfo settingInfo = SettingInfo.getInstance(this);
        long firstTime = settingInfo.getLong("frist_time", -1);
        if (firstTime == -1) {
            settingInfo.putLong("frist_time", System.currentTimeMillis());
        }
    }

    /**
     * Posts COUNT_NONET instead of jumping directly so the two-second wait in handlerMessage
     * applies; it is the fallback for no network, no splash ad, an unknown ad type and a failed
     * Baidu ad.
     */
    private void jumpNext() {
        Message msg = mHandler.obtainMessage();
        msg.what = COUNT_NONET;
        mHandler.sendMessage(msg);
    }

    /**
     * Type 1 selects the Baidu SDK and type 2 the GDT SDK; any other value, or Util.isADShow
     * returning false, falls back to jumpNext.
     */
    private void showSplashAD() {
        if (Util.isADShow(this, Util.Enum_AD_type.AD_SPLASH)) {
            int splashAdType = Util.getSplashAdType(this);
            if (splashAdType == 1) {
//                显示百度开屏广告
                initBaiDuSplash();
            } else if (splashAdType == 2) {
//                显示广点通开屏广告
                initGDTSplash();
            } else {
                jumpNext();
                LogUtils.d(TAG, "splashAdType = " + splashAdType);

            }
        } else {
            jumpNext();
        }
    }


    /**
     * The SplashAd object is not kept; the SDK draws into mSplashRlAd and reports through the
     * listener. Dismissal only logs here, so leaving the screen on this path depends on the
     * countdown reaching 0 or the label being tapped.
     */
    private void initBaiDuSplash() {
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                LogUtils.d(TAG, "方法====>onAdDismissed");
            }

            @Override
            public void onAdFailed(String reason) {
                LogUtils.d(TAG, "方法====>onAdFailed " + reason);
                jumpNext();
            }

            @Override
            public void onAdPresent() {
                LogUtils.d(TAG, "方法====>onAdPresent");
                // Presenting the ad starts the five-second countdown; the first step arrives 1000
                // ms later through refreshCount.
                mSplashTvAd.setVisibility(View.VISIBLE);
                mSplashTvAd.setText(count + "s");
                refreshCount();
            }

            @Override
            public void onAdClick() {
                LogUtils.d(TAG, "方法====>onAdClick");
                MobclickAgent.onEvent(SplashActivity.this, "BAIDU_SPALSH_CLICK");
            }
        };
        String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
        SplashAd.needRequestVRAd(true);
        SplashAd splashAd = new SplashAd(this, mSplashRlAd, listener, adPlaceId, true);
    }

    /**
     * Unconditional jump used by the timed fallbacks; unlike jumpWhenCanClick it ignores
     * canJumpImmediately.
     */
    private void jump() {
        LogUtils.d(TAG, "进入方法=====>jump");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Two-phase jump: in the foreground it opens MainActivity now, otherwise it sets the flag so
     * onResume finishes the jump. Example: the user taps the ad, onPause clears the flag, the
     * countdown then ends here and sets it to true, and on return onResume sees true and jumps.
     */
    private void jumpWhenCanClick() {
        LogUtils.d(TAG, "进入方法=====>jumpWhenCanClick");
        if (this.canJumpImmediately) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            this.canJumpImmediately = true;
        }
    }

    /**
     * Schedules the next countdown step one second ahead; each COUNT_SHOW handled either schedules
     * another or ends the countdown.
     */
    private void refreshCount() {
        Message msg = mHandler.obtainMessage();
        msg.what = COUNT_SHOW;
        mHandler.sendMessageDelayed(msg, 1000);
    }


    /**
     * The first onResume finds the flag false and only sets it; a later onResume finds it true
     * only when a jump was requested while paused, and then completes that jump.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.canJumpImmediately) {
            jumpWhenCanClick();
        }
        this.canJumpImmediately = true;
    }

    /**
     * Clearing the flag makes a jump requested while another screen covers this one wait for the
     * return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.canJumpImmediately = false;
    }


    /**
     * Tapping the label skips the countdown; pending COUNT_SHOW messages are removed first so a
     * later step cannot call jumpWhenCanClick a second time.
     */
    @OnClick(R.id.splash_tv_ad)
    public void onViewClicked() {
        mHandler.removeMessages(COUNT_SHOW);
        jumpWhenCanClick();
    }

    @Override
    public void handlerMessage(Message msg) {

        switch (msg.what) {
            // count is lowered before the test, so the label never shows 0s.
            case COUNT_SHOW:
                --count;
                if (count > 0) {
                    mSplashTvAd.setText(count + "s");
                    refreshCount();
                } else {
                    jumpWhenCanClick();
                }
                break;
            case COUNT_NONET:
                // The 2000 ms delay keeps the splash visible before the unconditional jump.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "进入方法=====>COUNT_NONET 254");
                        jump();
                    }
                }, 2000);
                break;
        }
    }

    /**
     * Passes this activity as the listener and mSplashTvAd as the skip view, so the GDT SDK drives
     * the onAD callbacks below.
     */
    private void initGDTSplash() {
        String appid = "YOUR_GDT_APP_ID";
        String posId = "YOUR_GDT_POS_ID";

        fetchSplashAD(this, mSplashRlAd, mSplashTvAd, appid, posId, this, 0);

    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * Shows the label with the current count; onADTick then rewrites it from the SDK's remaining
     * time.
     */
    @Override
    public void onADPresent() {
        LogUtils.d(TAG, "广点通 方法====>onADPresent");
        mSplashTvAd.setVisibility(View.VISIBLE);
        mSplashTvAd.setText(count + "s");
    }

    @Override
    public void onADClicked() {
        LogUtils.d(TAG, "广点通 方法====>onAdClick");
        MobclickAgent.onEvent(SplashActivity.this, "GDT_SPALSH_CLICK");
    }

    /**
     * Rounds the remaining milliseconds to whole seconds, so 4499 ms shows 4s and 4500 ms shows
     * 5s.
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        LogUtils.d(TAG, "广点通 方法====>onADTick");
        Log.i(TAG, "SplashADTick " + millisUntilFinished + "ms");
        Math.round(millisUntilFinished / 1000f);
        mSplashTvAd.setVisibility(View.VISIBLE);
        mSplashTvAd.setText(Math.round(millisUntilFinished / 1000f) + "s");
    }

    /**
     * Goes through jumpWhenCanClick so a dismissal arriving while paused is completed in onResume.
     */
    @Override
    public void onADDismissed() {
        LogUtils.d(TAG, "广点通 方法====>onADDismissed");
        jumpWhenCanClick();
    }

    /**
     * A failed GDT load waits 2000 ms and then jumps unconditionally, like the COUNT_NONET path.
     */
    @Override
    public void onNoAD(AdError adError) {
        LogUtils.d(TAG, "广点通 方法====>onNoAD" + String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "进入方法=====>onNoAD 283");
                jump();
            }
        }, 2000);
    }

    /**
     * Returning true consumes Back so it cannot close the splash before the jump; other keys get
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
