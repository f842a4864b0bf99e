/*
 * Drops snowflake images down a container while an optional action view spins. Each addAnim call
 * creates one MImageView, gives it a random start near the top and an end at the action view's top
 * or the container's bottom, and lets that view run its own ValueAnimator. The animator's
 * CustomEvaluator interpolates between the two AnimationValue states. Finished or cancelled flakes
 * remove themselves from mViewList and from their parent, so mViewList holds only flakes still
 * falling. stopAnim cancels every flake and the spin.
 */
package com.cytetec.clear.memory.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.util.Util;

import java.util.ArrayList;

/**
 * 雪花动画
 */
public class SnowAnimation extends BaseAnimation {
    private Context mContext;
    private ViewGroup mContainer;
    private ImageView mActionView;
    /**
     * Flakes currently animating; addAnim adds each new flake here, and each flake's end listener
     * removes it.
     */
    private ArrayList<MImageView> mViewList = new ArrayList<>();
    private ObjectAnimator mRotateAnimator;

    public SnowAnimation(Context context, ViewGroup container, ImageView actionView) {
        this.mContext = context;
        mContainer = container;
        mActionView = actionView;

        // With no action view there is no spin, and flakes fall to the container's bottom instead.
        if (mActionView != null) {
            mActionView.setImageResource(R.mipmap.ic_anim_snow);
            // One turn every 2000 ms, repeated forever; linear so it does not slow at each turn.
            // stopAnim cancels this rotation along with the flakes.
            mRotateAnimator = ObjectAnimator.ofFloat(mActionView, "rotation", 0f, 360f);
            mRotateAnimator.setDuration(2000);
            mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnimator.setInterpolator(new LinearInterpolator());
            mRotateAnimator.start();
        }
    }

    public void addAnim() {
        // The flake is attached before it is positioned; startAnimation later sets its x, y and
        // other properties from the start value.
        MImageView view = new MImageView(mContext);
        view.setImageResource(R.mipmap.ic_anim_snow);
        mViewList.add(view);
        mContainer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        DisplayMetrics displayMetrics = Util.getScreenSize(mContext);
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_anim_snow);

        // start
        int x = (int) (Math.random() * (displayMetrics.widthPixels - drawable.getIntrinsicWidth()));
        // x keeps the whole drawable on screen; y falls in the band from one eighth to one quarter
        // of the screen height, e.g. 200 to 400 px on a 1600 px screen.
        int y = (int) (displayMetrics.heightPixels / 8 + Math.random() * displayMetrics.heightPixels / 8.0);
        // Alpha is drawn from 0.25 up to 1 and scale from 0.5 up to 1.45, so flakes differ in fade
        // and size.
        float alpha = (float) (0.25 + Math.random() * 0.75);
        float rotation = 0f;
        float scale = (float) (0.5 + Math.random() * 0.95f);
        AnimationValue startValue = new AnimationValue(x, y, alpha, rotation, scale);

        view.setStartValue(startValue);
        // end
        if (mActionView == null) {
            y = (int) mContainer.getY() + mContainer.getHeight();
        } else {
            y = (int) mActionView.getY();
        }
        AnimationValue endValue = new AnimationValue(x, y, alpha, rotation, scale);
        view.setEndValue(endValue);

        view.startAnimation();
    }

    public void stopAnim() {
        // A copy, since each cancel removes its flake from mViewList at once.
        for (MImageView imageView : new ArrayList<>(mViewList)) {
            imageView.stopAnimation();
        }
        // The spin exists only when an action view was given to the constructor.
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
        }
    }

    public class CustomEvaluator implements TypeEvaluator<AnimationValue> {
        @Override
        public AnimationValue evaluate(float fraction, AnimationValue startValue,
                                       AnimationValue endValue) {
            // Each field moves linearly with the interpolated fraction, and x and y are truncated
            // to int; e.g. y from 300 to 1200 at fraction 0.5 gives 750.
            int x = (int) (startValue.point.x + (endValue.point.x - startValue.point.x) * fraction);
            int y = (int) (startValue.point.y + (endValue.point.y - startValue.point.y) * fraction);
            float alpha = startValue.alpha + (endValue.alpha - startValue.alpha) * fraction;
            float rotation = startValue.rotation + (endValue.rotation - startValue.rotation) * fraction;
            float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
            return new SnowAnimation.AnimationValue(x, y, alpha, rotation, scale);
        }
    }

    /**
     * A falling snowflake that owns its animator and acts as its own update listener, copying each
     * interpolated value onto its position, alpha, rotation and scale.
     */
    private class MImageView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {
        private AnimationValue mStartValue;
        private AnimationValue mEndValue;
        private ValueAnimator mAnimator;

        protected MImageView(Context context) {
            super(context);
        }

        protected void setStartValue(AnimationValue startValue) {
            mStartValue = startValue;
        }

        protected void setEndValue(AnimationValue endValue) {
            mEndValue = endValue;
        }

        protected void startAnimation() {
            // setStartValue and setEndValue must both run first; without them no animator is
            // created and the flake is never moved.
            if (mStartValue == null || mEndValue == null) {
                return;
            }

            setX(mStartValue.point.x);
            setY(mStartValue.point.y);
            setAlpha(mStartValue.alpha);
            setRotation(mStartValue.rotation);
            setScaleX(mStartValue.scale);
            setScaleY(mStartValue.scale);

            CustomEvaluator evaluator = new CustomEvaluator();
            mAnimator = ValueAnimator.ofObject(evaluator, mStartValue, mEndValue);
            mAnimator.addUpdateListener(this);
            // ANIM_DURATION here is BaseAnimation's 600 ms, since SnowAnimation does not redefine
            // it.
            mAnimator.setDuration(ANIM_DURATION);
            mAnimator.setInterpolator(new AccelerateInterpolator());
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Runs on a normal end and on cancel, so stopAnim also detaches every flake
                    // from the list and the container.
                    mViewList.remove(MImageView.this);
                    ViewGroup parent = (ViewGroup) getParent();
                    parent.removeView(MImageView.this);
                }
            });
            mAnimator.start();
        }

        protected void stopAnimation() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            AnimationValue value = (AnimationValue) animation.getAnimatedValue();

            setX(value.point.x);
            setY(value.point.y);
            setAlpha(value.alpha);
            setRotation(value.rotation);
            setScaleX(value.scale);
            setScaleY(value.scale);
            invalidate();
        }
    }
}
