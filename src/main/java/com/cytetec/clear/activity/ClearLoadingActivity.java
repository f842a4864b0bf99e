/*
 * Shows a loading screen in which a rocket image blinks its flame and, after a long delay, starts
 * a launch animation. onCreate binds the views, takes the rocket1 layer of the rocket's
 * LayerDrawable and starts a background thread. That thread only flips a flag on one shared
 * MyRunnable and posts it to the handler, so the drawable's alpha is changed on the handler's
 * thread and not on the worker. After its 500th tick the thread also posts AniamtionRunnable,
 * which hands off to RocketAnimation. onDestroy interrupts the thread to stop the posts.
 */
package com.cytetec.clear.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.anim.RocketAnimation;
import com.cytetec.clear.util.HandlerUtils;

public class ClearLoadingActivity extends AppCompatActivity implements HandlerUtils.OnReceiveMessageListener {

    @BindView(R.id.iv_rocket)
    ImageView mIvRocket;
    private HandlerUtils.HandlerHolder mhandler;
    private MyRunnable mMyRunnable;
    @BindView(R.id.iv_cloud)
    ImageView iv_cloud;
    @BindView(R.id.rl_clear_loading)
    RelativeLayout rl_clear_loading;
    RocketAnimation rocketAnimation;
    LayerDrawable layerDrawable;
    Drawable rocket1Drawable;
    Drawable rocket2Drawable;
    private AniamtionRunnable mAniamtionRunnable;
    private Thread mBlinkThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_loading);
        // Binding has to come before the lines below, which read mIvRocket, iv_cloud and
        // rl_clear_loading; before it those fields are null.
        ButterKnife.bind(this);
        mMyRunnable = new MyRunnable(true);
        mAniamtionRunnable = new AniamtionRunnable();
        rocketAnimation = new RocketAnimation(this, rl_clear_loading, mIvRocket, mIvRocket, iv_cloud);
        mhandler = new HandlerUtils.HandlerHolder(this);
        // The cast requires the iv_rocket image to be a LayerDrawable. The layer lookups return
        // null if the rocket1 or rocket2 id is absent, and MyRunnable would then fail on
        // rocket1Drawable.
        layerDrawable = (LayerDrawable) mIvRocket.getDrawable();
        rocket1Drawable = layerDrawable.findDrawableByLayerId(R.id.rocket1);
        rocket2Drawable = layerDrawable.findDrawableByLayerId(R.id.rocket2);
        initAnimation();
        // Worker tick every 50 ms: odd counts show the rocket1 layer and even counts hide it, so
        // the flame blinks with a 100 ms period. Count reaches 500 only once, roughly 500 × 50 ms
        // = 25 s after start. onDestroy interrupts it, which ends the loop.
        mBlinkThread = new Thread() {
            int count = 0;
            @Override
            public void run() {
                while (true) {
                    count++;
                    //第一种引擎动画，0还是1，第二种引擎动画
                    if ((count - 1) % 2 == 0) {
                        mMyRunnable.setShow(true);
                    } else {
                        mMyRunnable.setShow(false);
                    }
                    //通知主线程修改火箭图标
                    mhandler.post(mMyRunnable);
                    //修改动画
                    if (count == 500) {
                      mhandler.post(mAniamtionRunnable);
                    }
                    //线程睡眠
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        mBlinkThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread ends whether or not it is asleep. A sleeping thread gets InterruptedException
        // at once, and one between sleeps keeps its interrupt flag, so its next sleep throws.
        mBlinkThread.interrupt();
    }

    private class AniamtionRunnable implements Runnable {
        @Override
        public void run() {
            if (rocketAnimation != null) {
                rocketAnimation.startAnim();
            }
        }
    }

    private void initAnimation() {
    }

    //火箭喷火动画循环
    private class MyRunnable implements Runnable {

        /**
         * Written by the blink thread and read on the handler thread, so volatile keeps the reader
         * from seeing a stale value. A single instance is reused for every post.
         */
        volatile Boolean isShow;

        //初始化，顶用1还是2
        public MyRunnable(Boolean isShow) {
            this.isShow = isShow;
        }

        public void setShow(Boolean isShow) {
            this.isShow = isShow;
        }

        @Override
        public void run() {
            // Alpha 255 shows the rocket1 layer fully and 0 hides it; the other layers are left as
            // they are.
            if (isShow) {
                rocket1Drawable.setAlpha(255);
            } else {
                rocket1Drawable.setAlpha(0);
            }
        }
    }

    @OnClick(R.id.iv_rocket)
    public void onViewClicked() {
    }

    @Override
    public void handlerMessage(Message msg) {

    }
}
