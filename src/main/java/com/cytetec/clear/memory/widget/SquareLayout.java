/*
 * Draws a square, animated memory-boost panel. Once inflated, it finds its gear, ring and
 * percentage child views by id, builds looping animators for them and shows the share of RAM in
 * use. The looping animators start when the view attaches to a window and are cancelled when it
 * detaches, so onFinishInflate must have run first. AddImageView drops an icon at a random spot,
 * where it shrinks and fades over three seconds. The finished view is then removed and kept in a
 * pool for the next call. Measuring reuses the width spec for the height.
 */
package com.cytetec.clear.memory.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.util.Util;

import java.util.LinkedList;

public class SquareLayout extends FrameLayout {

    /**
     * Icon side length in pixels, read from super_float_app_icon_size. It is used as both the
     * width and height of each added icon, and is subtracted from the layout size when random
     * margins are picked.
     */
    private int mFloatAppIconSize = 0;
    private int mBearBigSize = 0;

    private TextView mPercentText;
    private ImageView mGearView1;
    private ImageView mGearView2;
    private ImageView mGearView3;
    private ImageView mGearView4;

    private ImageView mRoundView1;
    private ImageView mRoundView2;
    private ImageView mRoundView3;
    private ImageView mRoundView4;

    private ObjectAnimator mRotateAnim1;
    private ObjectAnimator mRotateAnim2;
    private ObjectAnimator mRotateAnim3;
    private ObjectAnimator mRotateAnim4;

    private AnimatorSet mRoundAnim1;
    private AnimatorSet mRoundAnim2;
    private AnimatorSet mRoundAnim3;
    private ObjectAnimator mRoundAnim4;

    /**
     * Pool of icon views whose fade-out finished and that were removed from the layout. Each
     * carries its own AnimatorSet in its tag, which AddImageView restarts on reuse.
     */
    private LinkedList<ImageView> imageViews = new LinkedList<>();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the view, which is the main thread when inflated.
     */
    private Handler mHandler = new Handler();

    public SquareLayout(@NonNull Context context) {
        super(context);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    /**
     * Children can only be found by id after inflation, so setup waits for onFinishInflate. The
     * view must be inflated with these children before it is attached, because onAttachedToWindow
     * starts the animators built here.
     */
    private void initView() {
        mFloatAppIconSize = (int) getResources().getDimension
                (R.dimen.super_float_app_icon_size);
        mBearBigSize = (int) getResources().getDimension
                (R.dimen.super_float_big_bear_size);

        mPercentText = (TextView) findViewById(R.id.percentText);
        mGearView1 = (ImageView) findViewById(R.id.gear_1);
        mGearView2 = (ImageView) findViewById(R.id.gear_2);
        mGearView3 = (ImageView) findViewById(R.id.gear_3);
        mGearView4 = (ImageView) findViewById(R.id.gear_4);

        mRoundView1 = (ImageView) findViewById(R.id.round_1);
        mRoundView2 = (ImageView) findViewById(R.id.round_2);
        mRoundView3 = (ImageView) findViewById(R.id.round_3);
        mRoundView4 = (ImageView) findViewById(R.id.round_4);

        // Four gears spin forever at constant speed in alternating directions: gear 1 clockwise
        // every 6 s, gear 4 counter-clockwise every 5 s, gear 2 clockwise every 4 s and gear 3
        // counter-clockwise every 3 s. The animator field numbers do not match the gear numbers.
        mRotateAnim1 = ObjectAnimator.ofFloat(mGearView1, "rotation", 0f, 360f);
        mRotateAnim1.setDuration(6000);
        mRotateAnim1.setInterpolator(new LinearInterpolator());
        mRotateAnim1.setRepeatCount(ValueAnimator.INFINITE);

        mRotateAnim2 = ObjectAnimator.ofFloat(mGearView4, "rotation", 360f, 0f);
        mRotateAnim2.setDuration(5000);
        mRotateAnim2.setInterpolator(new LinearInterpolator());
        mRotateAnim2.setRepeatCount(ValueAnimator.INFINITE);

        mRotateAnim3 = ObjectAnimator.ofFloat(mGearView2, "rotation", 0f, 360f);
        mRotateAnim3.setDuration(4000);
        mRotateAnim3.setInterpolator(new LinearInterpolator());
        mRotateAnim3.setRepeatCount(ValueAnimator.INFINITE);

        mRotateAnim4 = ObjectAnimator.ofFloat(mGearView3, "rotation", 360f, 0f);
        mRotateAnim4.setDuration(3000);
        mRotateAnim4.setInterpolator(new LinearInterpolator());
        mRotateAnim4.setRepeatCount(ValueAnimator.INFINITE);

        // The three rings pulse with identical 5 s cycles but start 500, 1800 and 3000 ms after
        // attach, so their pulses stay staggered.
        mRoundAnim1 = getScaleAndAlphaAnim(mRoundView1, 500);

        mRoundAnim2 = getScaleAndAlphaAnim(mRoundView2, 1800);

        mRoundAnim3 = getScaleAndAlphaAnim(mRoundView3, 3000);

        // The fourth ring rotates instead of pulsing, making one full turn every 5 s.
        mRoundAnim4 = ObjectAnimator.ofFloat(mRoundView4, "rotation", 0f, 360f);
        mRoundAnim4.setDuration(5000);
        mRoundAnim4.setRepeatCount(ValueAnimator.INFINITE);
        mRoundAnim4.setInterpolator(new LinearInterpolator());

        setPercent();
    }

    /**
     * Computes used RAM as a whole percentage. Multiplying by 100 before the long division keeps
     * precision, and the result is truncated. For example, total 4000 and available 1000 give
     * (3000 * 100) / 4000 = 75, shown as 75% above the boost title. totalRAM must be non-zero,
     * since integer division by zero throws ArithmeticException.
     */
    public void setPercent() {
        long totalRAM = Util.getTotalRAM(getContext());
        long availableRAM = Util.getAvailableRAM(getContext());

        int boostPer = (int) (((totalRAM - availableRAM) * 100) / totalRAM);
        String precent = boostPer + "%\n";
        String text = precent + getResources().getString(R.string.btn_memory_boost);
        SpannableString spannableString = new SpannableString(text);
        // The first span covers the number, the "%" and the newline; the second the title after them.
        spannableString.setSpan(new AbsoluteSizeSpan((int) (getResources().getDimension
                (R.dimen.super_float_memory_pencent_number))), 0, precent.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int) (getResources().getDimension
                (R.dimen.super_float_memory_pencent_title))), precent.length(), text
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPercentText.setText(spannableString);
    }

    /**
     * Builds one ring pulse: scale goes from 0.6 to 1 on both axes while alpha goes from 1 to 0,
     * all over 5 s, linear and repeating forever. The inner set's 5 s duration is applied to both
     * scale children, and delayTime only delays the first start, so the rings differ in phase, not
     * speed.
     */
    private AnimatorSet getScaleAndAlphaAnim(View v, long delayTime) {
        AnimatorSet animatorScaleSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.6f, 1);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.6f, 1);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorScaleSet.setDuration(5000);
        animatorScaleSet.setInterpolator(new LinearInterpolator());
        animatorScaleSet.play(scaleX).with(scaleY);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
        alphaAnim.setDuration(5000);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnim).with(animatorScaleSet);
        animatorSet.setStartDelay(delayTime);
        return animatorSet;
    }

    /**
     * When the pool is empty, a new view is created and its own shrink-and-fade animation is wired
     * once. Otherwise a recycled view is reused and the animator stored in its tag is restarted.
     * Either way the view gets random margins: width 600 and icon size 100 give a left margin from
     * 0 to 499, keeping the icon inside the layout.
     */
    public void AddImageView(Drawable drawable) {
        if (imageViews.peek() == null) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawable);
            // Scale from full size to zero and alpha from 1 to 0 run together for 3 s without
            // repeating, so onAnimationEnd fires once per start.
            AnimatorSet animatorScaleSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 0);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1, 0);
            animatorScaleSet.setDuration(3000);
            animatorScaleSet.setInterpolator(new LinearInterpolator());
            animatorScaleSet.play(scaleX).with(scaleY);

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
            alphaAnim.setDuration(3000);
            alphaAnim.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alphaAnim).with(animatorScaleSet);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Recycle the finished view so the next call can reuse it
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removing the view before pooling it matters, because a pooled view
                            // is added again with addView, which needs it to have no parent.
                            try {
                                removeView(imageView);
                                imageViews.add(imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Storing the animator in the tag lets the reuse branch restart it without rebuilding
            // the listener.
            imageView.setTag(animatorSet);
            animatorSet.start();
            LayoutParams params = new LayoutParams(mFloatAppIconSize, mFloatAppIconSize);
            params.leftMargin = (int) (Math.random() * (getWidth() - mFloatAppIconSize));
            params.topMargin = (int) ((Math.random()) * (getHeight() - mFloatAppIconSize));
            addView(imageView, params);
        } else {
            // poll takes the head of the pool. The listener attached at creation still fires, so
            // this view is recycled again after this run.
            final ImageView imageView = imageViews.poll();
            imageView.setImageDrawable(drawable);
            Animator animator = (Animator) imageView.getTag();
            animator.start();
            LayoutParams params = new LayoutParams(mFloatAppIconSize, mFloatAppIconSize);
            params.leftMargin = (int) (Math.random() * (getWidth() - mFloatAppIconSize));
            params.topMargin = (int) ((Math.random()) * (getHeight() - mFloatAppIconSize));
            addView(imageView, params);
        }
    }

    /**
     * Starts all eight looping animators; each runs until onDetachedFromWindow cancels it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mRotateAnim1.start();
        mRotateAnim2.start();
        mRotateAnim3.start();
        mRotateAnim4.start();
        mRoundAnim1.start();
        mRoundAnim2.start();
        mRoundAnim3.start();
        mRoundAnim4.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Infinite repeats never end on their own, so cancelling here stops them once the view
        // leaves the window.
        mRotateAnim1.cancel();
        mRotateAnim2.cancel();
        mRotateAnim3.cancel();
        mRotateAnim4.cancel();
        mRoundAnim1.cancel();
        mRoundAnim2.cancel();
        mRoundAnim3.cancel();
        mRoundAnim4.cancel();

        // Only a request to the runtime; a collection is not guaranteed to happen.
        System.gc();
    }

    /**
     * The width spec is reused as the height spec: an exact width of 500 px measures as 500 x 500.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width to keep the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
