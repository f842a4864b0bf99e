/*
 * Hosts the rocket and cloud layout that plays during a memory boost. startAnimation slides the
 * rocket into place, restarts the MemoryManager boost and starts a thread that makes rocket1
 * blink. When DataCenter delivers EVENT_MEMORY_BOOST_FLOAT_FINISH, a BoostTask kills the
 * background processes of every listed package and sums their ramSize. When it finishes, the
 * rocket flies up and out and the cloud rises. 1.5 s later the blinking stops, the menu hides, and
 * either the result screen opens or a toast appears and the float ball returns. The offsets the
 * animations use are read 300 ms after each layout pass, so before that they are 0.
 */
package com.cytetec.clear.widget.floatball;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cytetec.clear.R;
import com.cytetec.clear.activity.ClearResultActivity;
import com.cytetec.clear.base.ClearApp;
import com.cytetec.clear.memory.bean.MemoryBoostAppInfo;
import com.cytetec.clear.memory.bean.MemoryBoostGroupInfo;
import com.cytetec.clear.memory.datacenter.DataCenter;
import com.cytetec.clear.memory.datacenter.DataConst;
import com.cytetec.clear.memory.datacenter.IDataObserver;
import com.cytetec.clear.memory.manager.TaskManager;
import com.cytetec.clear.memory.new_memory.MemoryManager;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.LogUtils;

/**
 * 描述：　加速清除悬浮窗动画处理
 */
public class FloatClearShow extends LinearLayout implements IDataObserver, HandlerUtils.OnReceiveMessageListener {
    private RelativeLayout layout;
    ImageView iv_clear_cloud;
    private ImageView iv_clear_rocket;
    private HandlerUtils.HandlerHolder mHandler;
    private String TAG = "FloatClearShow";
    private Context mContext;
    MemoryManager mMemoryManager;
    Drawable rocket1Drawable, rocket2Drawable;
    int height;
    int cloud_height;
    float y;  //火箭Y轴上的坐标
    float cloud_y; //云Y轴上的坐标

    public FloatClearShow(final Context context) {
        super(context);
        mContext = context;
        // Inflated without a parent and attached to this layout by addView further down.
        View root = View.inflate(context, R.layout.float_clear_show, null);
        layout = (RelativeLayout) root.findViewById(R.id.rl_float_rocket);
        iv_clear_rocket = (ImageView) layout.findViewById(R.id.iv_float_rocket);
        iv_clear_cloud = (ImageView) layout.findViewById(R.id.iv_clear_cloud);
        // Assumes the rocket image is a LayerDrawable with layers rocket1 and rocket2. Only
        // rocket1's alpha is changed later.
        LayerDrawable layerDrawable = (LayerDrawable) iv_clear_rocket.getDrawable();
        rocket1Drawable = layerDrawable.findDrawableByLayerId(R.id.rocket1);
        rocket2Drawable = layerDrawable.findDrawableByLayerId(R.id.rocket2);
        // The listener is never removed, so every layout pass queues another delayed read. The 300
        // ms delay lets the views settle before getY and getHeight are sampled.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cloud_height = iv_clear_cloud.getHeight();
                        cloud_y = iv_clear_cloud.getY();
                        height = iv_clear_rocket.getHeight();
                        y = iv_clear_rocket.getY();
                    }
                }, 300);
            }
        });
        // Runs for every touch event, not just taps. It returns false, so the event is not
        // consumed.
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {   //当点击动画时弹出原来的悬浮窗
                ViewManager viewManager = ViewManager.getInstance(context);
                LogUtils.d("ViewManager", "添加悬浮窗  showFloatBall  38");
                viewManager.showFloatBall();
                viewManager.hideFloatMenu();
                return false;
            }
        });
        addView(root);
        mHandler = new HandlerUtils.HandlerHolder(this);
    }

    /**
     * Observes only while shown: events 37 and 38 are shared with the shortcut and the CPU cooler.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataCenter.RegisterObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataCenter.unRegisterObserver(this);
    }

    /**
     * mMyRunnable only exists after setRocketAnimation has run. Stops the blink loop and removes
     * the posts still queued.
     */
    public void clearRunable() {
        // Interrupting wakes the loop's Thread.sleep with InterruptedException, which makes run
        // return. If the interrupt lands between sleeps, the next sleep throws at once.
        if (rocketThread != null)
            rocketThread.interrupt();
        if (mMyRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mMyRunnable);
        }
    }

    private void setRocketAnimation() {
        // Stops any earlier blink thread first, so repeated calls never leave two loops posting.
        clearRunable();
        mMyRunnable = new MyRunnable(false);
        // The loop posts every 50 ms and alternates show and hide, so rocket1 blinks with a 100 ms
        // period until clearRunable interrupts it. Alpha is changed on the handler's thread, not
        // on this thread.
        rocketThread = new Thread() {
            @Override
            public void run() {
                int count = 0;
                while (true) {
                    // An even count means show and an odd count means hide, so posts alternate
                    // 255, 0, 255 and so on. The same MyRunnable instance is reused, which lets
                    // one removeCallbacks clear every queued copy.
                    if (count++ % 2 == 0) {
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
                }
            }
        };
        rocketThread.start();
    }

    MyRunnable mMyRunnable;
    Thread rocketThread;

    public void startAnimation() {
        // Starts the rocket pushed down by its own layout y and accelerates it back to its layout
        // position over 300 ms. For example, with y = 400 it travels 400 px up. If layout has not
        // been sampled yet, y is 0 and nothing moves.
        ObjectAnimator rocketAnimator = ObjectAnimator.ofFloat(iv_clear_rocket, "translationY", y, 0);
        rocketAnimator.setDuration(300);
        rocketAnimator.setInterpolator(new AccelerateInterpolator());
        rocketAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_clear_rocket.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        rocketAnimator.start();
        // Created once and reused. Calling stopBoost before startBoost lets a repeated
        // startAnimation restart the boost instead of stacking a second one.
        if (mMemoryManager == null)
            mMemoryManager = new MemoryManager(mContext, true);
        mMemoryManager.stopBoost();
        mMemoryManager.startBoost(2);
        setRocketAnimation();
    }

    @Override
    public void OnDataChange(int event, long total, Object object) {
        switch (event) {
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOST_FLOAT_FINISH: // 加速应用列表加载完毕
                Log.d(TAG, "EVENT_MEMORY_BOOSTAPPINFO_FINISH = " + "加载完毕了");
                // If startAnimation never ran, mMemoryManager is null and the finish event is
                // ignored.
                if (mMemoryManager != null) {
                    mMemoryManager.stopBoost();
                    memoryBoostGroupInfo = (MemoryBoostGroupInfo) object;
                    // Cancels any BoostTask still in progress, so only the newest group list is
                    // processed.
                    TaskManager.cancelTask(boostTask, true);
                    boostTask = new BoostTask();
                    // The 0 argument is never read by doInBackground.
                    boostTask.executeOnExecutor(TaskManager.getInstance().getNormalThreadPool(), 0);
                }
                break;
            case DataConst.eEventMsgType.EVENT_MEMORY_BOOST_FLOAT: // 单个加速应用信息
                MemoryBoostAppInfo info = (MemoryBoostAppInfo) object;
                Log.d(TAG, "EVENT_MEMORY_BOOSTAPPINFO = " + info.toString());
                break;
        }
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    /**
     * Applies the flag most recently set by the blink thread. It runs on the handler's thread,
     * because it is delivered through mHandler.post.
     */
    private class MyRunnable implements Runnable {
        Boolean isShow;

        public MyRunnable(Boolean isShow) {
            this.isShow = isShow;
        }

        public void setShow(Boolean show) {
            isShow = show;
        }

        @Override
        public void run() {
            if (isShow)
                rocket1Drawable.setAlpha(255);
            else
                rocket1Drawable.setAlpha(0);
        }
    }

    class BoostTask extends AsyncTask<Integer, String, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Integer... params) {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            clearMemory = 0;
            // clearMemory is reset each run, then summed over the group's list. For example, two
            // apps with ramSize 120 and 80 return 200.
            for (int i = 0; i < memoryBoostGroupInfo.mList.size(); i++) {
                MemoryBoostAppInfo app = memoryBoostGroupInfo.mList.get(i);
                activityManager.killBackgroundProcesses(app.pkg);
                clearMemory += app.ramSize;
                publishProgress(app.pkg);
            }
            return clearMemory;
        }

        @Override
        protected void onPostExecute(Long size) {
            super.onPostExecute(size);
            // Captured as a final string for the delayed runnable below.
            final String strValue = String.valueOf(size);
            LogUtils.d(TAG, "线程加载完毕了 strValue= " + strValue);
            startAnimationRocket();

            // Fires 1500 ms after the 1000 ms flight starts, so the rocket is already off-screen
            // and invisible.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearRunable();
                    ViewManager.getInstance(mContext).hideFloatMenu();
                    // The parity of the current millisecond picks the branch, giving each outcome
                    // about half the time.
                    if (System.currentTimeMillis() % 2L == 0L)
                        ClearResultActivity.actionClearResult(mContext, ClearResultActivity.EnumClearType.clear_Memory, strValue, false);
                    else {
                        ClearApp.getInstance().showToast("手机已达到最佳状态了");
                        ViewManager.getInstance(mContext).showFloatBall();
                    }
                }
            }, 1500);
        }
    }

    BoostTask boostTask;
    long clearMemory = 0;
    MemoryBoostGroupInfo memoryBoostGroupInfo;

    public void startAnimationRocket() {
        Log.d(TAG, "height = " + height + " y = " + y + " cloud_height = " + cloud_height + " cloud_y = " + cloud_y);
        // Moves the rocket up by its top offset plus its own height, so its bottom edge clears the
        // container's top. With y = 400 and height = 120 it ends at -520.
        ObjectAnimator rocketAnimator = ObjectAnimator.ofFloat(iv_clear_rocket, "translationY", 0, -(y + height));
        rocketAnimator.setDuration(1000);
        rocketAnimator.setInterpolator(new AccelerateInterpolator());
        rocketAnimator.start();
        rocketAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d(TAG, "动画结束了");
                iv_clear_rocket.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        rocketAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fires on every frame after 300 ms, so cloudAnimation is called many times. Its
                // isShowCloud guard lets only the first call start a cloud.
                if (animation.getCurrentPlayTime() > 300) {
                    cloudAnimation();
                }
            }
        });
    }

    boolean isShowCloud = false;

    public void cloudAnimation() {
        // With the cloud starting near 300 ms into the flight, the guard resets near 1300 ms. That
        // is after the 1000 ms flight ends, so one flight triggers one cloud.
        if (!isShowCloud) {
            isShowCloud = true;
            iv_clear_cloud.setVisibility(VISIBLE);
            // Slides the cloud up from cloud_y below its layout position to that position over 500
            // ms. It is hidden again when the slide ends.
            ObjectAnimator cloudAnimator = ObjectAnimator.ofFloat(iv_clear_cloud, "translationY", cloud_y, 0);
            cloudAnimator.setDuration(500);
            cloudAnimator.setInterpolator(new AccelerateInterpolator());
            cloudAnimator.start();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowCloud = false;
                }
            }, 1000);
            cloudAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    iv_clear_cloud.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
}
