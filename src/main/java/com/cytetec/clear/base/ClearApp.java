package com.cytetec.clear.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cytetec.clear.BuildConfig;
import com.cytetec.clear.widget.Constant;
import com.tencent.bugly.Bugly;

/**
 * Application entry. mContext and the instance are set first in onCreate, before any activity,
 * service or view (FloatBall reads mContext in its field initialisers) can use them.
 */
public class ClearApp extends Application {
    public static Context mContext;
    private static ClearApp sInstance;
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = this;
        mHandler = new Handler(Looper.getMainLooper());
        // Beta.checkUpgrade (MainActivity, SettingActivity) only works after Bugly is set up.
        Bugly.init(this, Constant.BUGLY_APPID, BuildConfig.DEBUG);
    }

    public static ClearApp getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Toasts are posted to the main looper, so callers on worker threads are safe too.
     */
    public void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
