/*
 * Runs a set of button-driven experiments on one screen: a reflective package-size query at
 * creation, a custom progress notification driven by a seekbar, an Rx countdown shown on a button,
 * saving and loading an object, and opening other screens. The notification path needs an order.
 * sendNotification, reached from the update button, creates the notification objects. Only after
 * that do seekbar moves reach setNotificationProgress, which rewrites the same views and reposts
 * id 1. Tapping the notification broadcasts the progress, and mBroadcastReceiver logs it only
 * while it is registered, between onResume and onPause.
 */
package com.cytetec.clear.activity.testactivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytetec.clear.R;
import com.cytetec.clear.bean.NewBean;
import com.cytetec.clear.bean.SaveObjectUtils;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.manager.FloatManager;
import com.cytetec.clear.memory.manager.SuperManager;
import com.cytetec.clear.net.HttpManager;
import com.cytetec.clear.net.response.UpdateResponse;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.LogUtils;
import com.cytetec.clear.util.packageUtil.WakeUpUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements the handler listener so HandlerHolder can call back into it; handlerMessage does
 * nothing here, so mHandler is only used to post a delayed runnable.
 */
public class TestActivity extends BaseActivity implements HandlerUtils.OnReceiveMessageListener {
    public final String TAG = TestActivity.class.getSimpleName();
    private HandlerUtils.HandlerHolder mHandler;
    @BindView(R.id.bt_set)
    Button mBtSet;
    @BindView(R.id.bt_get)
    Button mBtGet;
    @BindView(R.id.bt_timer)
    Button bt_timer;
    @BindView(R.id.seekbar_test)
    SeekBar seekbar_test;

    /**
     * Shared between sendNotification, which creates these, and setNotificationProgress, which
     * mutates remoteViews and notification in place and reposts them; each new sendNotification
     * call replaces all three.
     */
    NotificationManager manager;
    RemoteViews remoteViews;
    Notification notification;
    PendingIntent contentIntent;
    /**
     * Last value passed to setNotificationProgress; it is what a tap on the notification
     * broadcasts.
     */
    private int currentProgress = 0;
    /**
     * Used both as the broadcast action and as the extra key for the progress, so the sending
     * intent and mBroadcastReceiver must agree on this one string.
     */
    private String action = "notification";//广播action

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        mHandler = new HandlerUtils.HandlerHolder(this);
        // Runs once per creation; the result arrives later through PackageSizeObserver, which only
        // logs it.
        queryPackageSize();
        seekbar_test.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each seekbar move rebuilds and reposts the notification. This needs
                // sendNotification to have run first, because only it sets manager, remoteViews
                // and notification; until then a move posts nothing.
                if (notification != null) {
                    setNotificationProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the incoming action with the field; the progress extra falls back to 0 when
            // absent.
            if (intent.getAction().equals(action)) {
                int intExtra = intent.getIntExtra(action, 0);
                LogUtils.d(TAG, "intExtra == " + intExtra);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // Registered on every resume and unregistered on every pause, so broadcasts from a
        // notification tap are logged only while this screen is in the foreground.
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    private class PackageSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Nothing is logged when the query fails or returns no stats; the callback touches no
            // activity state.
            if (pStats != null && succeeded) {
                String packageName = pStats.packageName;
                long cacheSize = pStats.cacheSize;
                long externalCacheSize = pStats.externalCacheSize;
                Log.d(TAG, "packageName=" + packageName + " cacheSize=" + cacheSize + " externalCacheSize=" + externalCacheSize);
            }
        }
    }

    /**
     * 反射获取内部方法
     */
    public void queryPackageSize() {
        IPackageStatsObserver.Stub observer = new PackageSizeObserver();
        String packageName = "com.cytetec.clear";
        getPackageSizeInfo(packageName, observer);
    }

    /**
     * Looks up getPackageSizeInfo(String, IPackageStatsObserver) on the runtime PackageManager
     * class and invokes it; the result comes back through the observer, not a return value. If the
     * method is absent, inaccessible or throws, the stack trace is printed and the observer is
     * never called.
     */
    public void getPackageSizeInfo(String pkgName, IPackageStatsObserver.Stub observer) {
        try {
            PackageManager pm = getPackageManager();
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(pm, pkgName, observer);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    @OnClick({2131230803, 2131230799, 2131230804, 2131230798, 2131230809, 2131230806, 2131230801, 2131230808,
            2131230800})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; the last case ends at the close of the switch,
        // which has the same effect as a break.
        switch (view.getId()) {
            case R.id.bt_set_update:
                Toast("检测更新");
                // Creates the notification that seekbar moves then update.
                sendNotification();
                break;
            case R.id.bt_pull_alive:
                WakeUpUtils.getSigleton(this).downDB();
                break;
            case R.id.bt_repeat_click:
                repeatClick();
                break;
            case R.id.bt_clear_notification:
                SuperManager.showAccessibilitySettings(this);
                // Opens accessibility settings first, then shows the guide view 300 ms later
                // through mHandler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FloatManager.ShowSuperAccessGuideView(TestActivity.this);
                    }
                }, 300);
                break;
            case R.id.bt_web: {
                Intent intent = new Intent(this, WebActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.bt_set: {
                // Uses the same "data" store and "object" key as the get case, so that button
                // reads what this one last wrote.
                SaveObjectUtils saveObjectUtils = new SaveObjectUtils(this, "data");
                saveObjectUtils.setObject("object", new NewBean("标题", "http"));
            }
            break;
            case R.id.bt_get: {
                SaveObjectUtils saveObjectUtils = new SaveObjectUtils(this, "data");
                NewBean object = saveObjectUtils.getObject("object", NewBean.class);
                LogUtils.d(TAG, "value = " + object.toString());
            }
            break;
            case R.id.bt_timer: {
                timer();
            }
        }
    }


    /**
     * Passes the query map to initRetrofit and the header map to sendVersion. The version info, or
     * an error message, is written onto bt_timer, and a successful call then has its text replaced
     * by "onComplete".
     */
    private void requestVersion() {
        Observer<UpdateResponse> versionObserver = new Observer<UpdateResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UpdateResponse updateResponse) {
                Log.d(TAG, "version = " + updateResponse.getVersionInfo().toString());
                bt_timer.setText(updateResponse.getVersionInfo().toString());
            }

            @Override
            public void onError(Throwable e) {
                bt_timer.setText(e.getMessage());
            }

            @Override
            public void onComplete() {
                bt_timer.setText("onComplete");
            }
        };
        Map<String, String> headParams = new HashMap<>();
        headParams.put("pkg", "com.cytetec.clear");
        headParams.put("chl", "huawei");

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("md5", "fa6a0d2c6dff35ad8fa9f6014c6b8114");
        queryParams.put("vrc", "2");
        headParams.put("vrn", "2.2");
        HttpManager.getInstance(this).initRetrofit(this, queryParams).sendVersion(headParams, versionObserver);
    }

    private void repeatClick() {

    }

    /**
     * Counts down on bt_timer. interval emits 0, 1, 2, 3, the first at once and the rest one
     * second apart, and take(4) ends the stream there. map turns each value n into 3 - n, giving
     * 3, 2, 1, 0. Completion follows the fourth tick, about three seconds in.
     */
    private void timer() {
        Observable.interval(0, 1, TimeUnit.SECONDS).take(4).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                long count = 3;
                LogUtils.d(TAG, "aLong=" + aLong + " count=" + count + " apply=" + ((count - aLong)));
                return count - aLong; //aLong从0开始，倒数3,2,1,0
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            // Runs at subscription on the clicking thread, before the first tick, so the button is
            // disabled for the whole countdown; the ticks themselves are moved to the main thread
            // by observeOn.
            @Override
            public void accept(Disposable disposable) throws Exception {
                bt_timer.setEnabled(false);//在观察开始之前禁点击
                bt_timer.setTextColor(Color.BLACK);
            }
        }).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {
                // Example: tick n = 1 maps to 2, shown as 剩余2秒.
                bt_timer.setText("剩余" + aLong + "秒");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Re-enables the button and restores its red label once the four ticks are done.
                bt_timer.setEnabled(true);
                bt_timer.setTextColor(Color.RED);
                bt_timer.setText("发送验证码");
            }
        });
    }

    /**
     * Each call builds a fresh notification with the custom down_apk_lay content and posts it
     * under id 1, the same id setNotificationProgress uses, so repeated calls replace the entry
     * rather than add one.
     */
    public void sendNotification() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        remoteViews = new RemoteViews(getPackageName(), R.layout.down_apk_lay);
        builder.setContent(remoteViews)
                .setTicker(getResources().getString(R.string.app_name_new) + "有更新了")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.ic_launcher);
        notification = builder.build();
        // Plain assignment replaces any flags the builder set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动取消
        manager.notify(1, notification);

    }


    /**
     * Rewrites the shared remoteViews and notification in place and reposts under id 1. Below 100
     * it shows the downloading text; at 100 or more it shows the finished text and cancels id 1
     * before the final notify. Example: progress 42 gives a bar at 42 of 100, the text "42/100",
     * and a tap broadcast carrying 42.
     */
    public void setNotificationProgress(int progress) {
        this.currentProgress = progress;
        if (progress < 100) {
            remoteViews.setTextViewText(R.id.tv_notificaiont_info, getResources().getString(R.string.app_name_new) + "正在下载");
            remoteViews.setProgressBar(R.id.pb_notification_progress, 100, progress, false);
            remoteViews.setTextViewText(R.id.tv_notification_progress, progress + "/100");
            Intent notificationIntent = new Intent();
            notificationIntent.setAction(action);
            notificationIntent.putExtra(action, currentProgress);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this action and
            // replaces its extra, so a tap carries the latest progress.
            contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;
        } else {
            remoteViews.setTextViewText(R.id.tv_notificaiont_info, getResources().getString(R.string.app_name_new) + "下载完成了");
            remoteViews.setProgressBar(R.id.pb_notification_progress, 100, progress, false);
            remoteViews.setTextViewText(R.id.tv_notification_progress, progress + "/100");
            Intent notificationIntent = new Intent();
            notificationIntent.setAction(action);
            notificationIntent.putExtra(action, currentProgress);
            contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;
            manager.cancel(1);
            LogUtils.d(TAG, "下载完毕了");
        }

        // Both branches end here, reposting the same id 1.
        manager.notify(1, notification);

        LogUtils.d(TAG, "progress == " + progress);
    }

    @Override
    public void handlerMessage(Message msg) {

    }


}
