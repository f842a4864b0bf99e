/*
 * Plays a short boost animation in an overlay placed over the home-screen icon that launched it.
 * onCreate registers with DataCenter as an observer, positions and animates the main view, records
 * the start time and starts BoosterManager. When the memory-load-finish event arrives, onBoostEnd
 * swaps the animated view for the end view, though not before about three seconds have passed. A
 * tap on the close button, the main layout or outside the window finishes the overlay. onDestroy
 * then unregisters the observer, drops pending handler callbacks and stops the boost.
 */
package com.cytetec.clear.memory.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.manager.BoosterManager;
import com.cytetec.clear.memory.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BoosterShortcutActivity extends BaseActivity implements View.OnClickListener, IDataObserver{

    private ViewGroup mLayoutAdContainer;

    private View mainView;
    private ImageView mIvIcon;

    private long mStartBoostTime;

    private static final String TAG = "BoosterShortcutActivity";


    private View mEndView;
    private BoosterManager mBoosterManager;
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册数据观察者
        DataCenter.RegisterObserver(this);
        // On platforms whose window manager is the hidden Window$LocalWindowManager class, its
        // mHardwareAccelerated flag is cleared by reflection before the content view is set.
        // Elsewhere, or if any lookup fails, the error is printed and startup continues.
        try {
            WindowManager windowManager = getWindow().getWindowManager();
            if (windowManager.getClass().getName().equals("android.view.Window$LocalWindowManager")) {
                Field mHardwareAccelerated = Class.forName("android.view.Window$LocalWindowManager").getDeclaredField("mHardwareAccelerated");
                mHardwareAccelerated.setAccessible(true);
                mHardwareAccelerated.setBoolean(windowManager, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_booster_shortcut);
        // Created on the main thread, so runnables it delays also run there.
        mHandler = new MyHandler();

        mBoosterManager = new BoosterManager(this, true);
        setFinishOnTouchOutside(true);
        // 点击外部的时候，finish这个页面

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.main_layout).setOnClickListener(this);

        mainView = findViewById(R.id.layout_main);
        mEndView = findViewById(R.id.end_layout);
        mEndView.setVisibility(View.GONE);

        setLocation();

        mLayoutAdContainer = (ViewGroup) findViewById(R.id.layout_ad_container);

        mIvIcon = (ImageView) findViewById(R.id.iv_icon);

        // The start time is taken just before the boost starts; onBoostEnd measures the minimum
        // display time from it.
        mStartBoostTime = System.currentTimeMillis();

        showAdmobAd();

        rotateWind(mainView);

        mBoosterManager.startBoost();

    }

    /**
     * Sizes mainView to 110% of its unconstrained measured size and places it over the icon bounds
     * carried by the launching intent, or centers it on screen when the intent has none.
     */
    public void setLocation() {

        // The status bar height is read from an internal dimen resource by reflection and stays 0
        // if that fails.
        int statusBarHeight = 0;
        try {
            Class clz = Class.forName("com.android.internal.R$dimen");
            Object dimen = clz.newInstance();
            Field field = clz.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(dimen).toString());
            statusBarHeight = getResources().getDimensionPixelOffset(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int mainWidth = (int) (mainView.getMeasuredWidth() * 1.1f);
        int mainHeight = (int) (mainView.getMeasuredHeight() * 1.1f);



        Rect sourceBounds = getIntent().getSourceBounds();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mainWidth, mainHeight);
        boolean hasKitkat = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        // From KitKat on, the window draws under translucent status and navigation bars, so the
        // screen-space icon bounds are used as they are. Older versions shift the bounds up by the
        // status bar height instead.
        if (hasKitkat) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (sourceBounds != null) {
            if (!hasKitkat) {
                sourceBounds.top = sourceBounds.top - statusBarHeight;
                sourceBounds.bottom = sourceBounds.bottom - statusBarHeight;
            }
            int width = sourceBounds.width();
            int height = sourceBounds.height();
            int top = sourceBounds.top;
            // Centers the view horizontally on the icon: icon left 100, width 144 and mainWidth
            // 220 give 100 - 38 = 62. Vertically it starts at the icon's top.
            int left = sourceBounds.left - (mainWidth - width) / 2;
            boolean gotWrong = false;
            String bladeS6 = "Blade S6";
            // Only on one device model, and only when the last chosen home app is one specific
            // launcher package, are the reported bounds treated as offset. An empty or different
            // package keeps the default placement.
            if (!TextUtils.isEmpty(Build.MODEL)
                    && bladeS6.equalsIgnoreCase(Build.MODEL)) {
                String pkgName = getLastApp(BoosterShortcutActivity.this);
                if (TextUtils.isEmpty(pkgName)) {
                    gotWrong = false;
                } else {
                    String pkgZTE = "com.zte.lqsoft.launcher";
                    if (pkgName.equals(pkgZTE)) {
                        gotWrong = true;
                    } else {
                        gotWrong = false;
                    }
                }
            }

            // 该桌面上报的图标位置有偏差，改为以图标底部对齐
            if (gotWrong) {
                // Aligns the view to the icon's bottom instead: top 300, icon height 144,
                // mainHeight 220 and status bar 72 give 300 + 144 - 220 + 72 = 296.
                top = top + height - mainHeight + statusBarHeight;
            }
            params.topMargin = top;
            params.leftMargin = left;
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // For example, a 1080x1920 screen and a 220x220 view give a top margin of 850 and a
            // left margin of 430.
            params.topMargin = height / 2 - mainHeight / 2;
            params.leftMargin = width / 2 - mainWidth / 2;
        }

        mainView.setLayoutParams(params);
    }

    /**
     * Asks the hidden package manager, by reflection, which activity was last chosen for the HOME
     * intent and returns its package name. Any exception, including one from a null result,
     * returns null.
     */
    public String getLastApp(Context context) {
        String lastHomeApp = null;
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setComponent(null);
            int flags = intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
            intent.setFlags(flags);

            Class<?> appGlobals = Class.forName("android.app.AppGlobals");
            Method getPackageManagerMethod = appGlobals.getMethod("getPackageManager", new Class[0]);
            Object packageManager = getPackageManagerMethod.invoke(appGlobals, new Object[0]);
            Method getLastChosenActivityMethod = Class.forName("android.content.pm.IPackageManager").getMethod("getLastChosenActivity", new Class[]{Intent.class, String.class, Integer.TYPE});
            ResolveInfo resolveInfo = (ResolveInfo) getLastChosenActivityMethod.invoke(packageManager, new Object[]{intent, intent.resolveTypeIfNeeded(context.getContentResolver()), Integer.valueOf(PackageManager.MATCH_DEFAULT_ONLY)});
            lastHomeApp = resolveInfo.activityInfo.packageName;
        } catch (Exception e) {

        }
        return lastHomeApp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DataCenter.unRegisterObserver(this);
        // Pending onBoostEnd retries are dropped so that none runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mBoosterManager.stopBoost();
    }

    @Override
    public void onClick(View view) {

        finish();
    }

    /**
     * Spins the view one full turn every 500 ms, repeating forever, and scales it once from 1.0 to
     * 1.32 over 1 s about its center; fillAfter keeps the enlarged size. AnimationSet(false) lets
     * each child keep its own interpolator. The animation runs until onBoostEnd clears it.
     */
    private void rotateWind(View view) {
        RotateAnimation rotateAnimation
                = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);


        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.32f,
                1.0f, 1.32f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(false);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);

        view.startAnimation(animationSet);
    }

    /**
     * Sets the end layout and the hidden ad container to 80% of the screen width. Pixels are
     * converted to dp and back with the display density, so 1080 px gives about 864 px.
     */
    private void showAdmobAd() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int dpWidth = Util.px2dip(BoosterShortcutActivity.this, (float) (width * 0.8));
        findViewById(R.id.end_layout).getLayoutParams().width = (int) (dpWidth * (getResources().getDisplayMetrics().density));
        mLayoutAdContainer.setVisibility(View.GONE);
        mLayoutAdContainer.getLayoutParams().width = (int) (dpWidth * (getResources().getDisplayMetrics().density));

    }


    @Override
    public void OnDataChange(int eventId, long value, Object data) {

        // Only the memory-load-finish event is acted on; other event ids are ignored.
        switch (eventId) {
            // 加速结束
            case DataConst.eEventMsgType.EVENT_MEMORY_LOAD_FINISH:
                onBoostEnd();
                break;

        }
    }


    private void onBoostEnd() {

        // If under 3000 ms have passed since the start, the method reschedules itself after 4000
        // ms minus the elapsed time. For example, a finish event at 1200 ms retries after 2800 ms;
        // by then about 4000 ms have passed, so the else branch stops the animations and shows the
        // end view.
        if (System.currentTimeMillis() - mStartBoostTime < 3000) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBoostEnd();
                }
            }, 4000 - (System.currentTimeMillis() - mStartBoostTime));
        } else {
            mainView.clearAnimation();
            mIvIcon.clearAnimation();

            mEndView.setVisibility(View.VISIBLE);
            mainView.setVisibility(View.GONE);

        }
    }


    /**
     * Handles no message codes; it is used only to post delayed runnables and to be cleared in
     * onDestroy.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            }
        }
    }
}
