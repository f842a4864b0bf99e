/*
 * Flies a rocket image from a target view's vertical position straight up to the top while a cloud
 * image rises from the container's bottom edge. startAnim places both images and builds a
 * ValueAnimator whose CustomEvaluator interpolates between two AnimationValue endpoints. On each
 * frame, onAnimationUpdate moves the rocket and derives the cloud's y from how far the rocket has
 * climbed. The end listener hides both images, so every flight leaves them invisible; stopAnim
 * cancels a running flight, which also runs that listener. startAnim must run before any update,
 * since the cloud math reads mStartPoint.
 */
package com.cytetec.clear.memory.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.cytetec.clear.memory.util.Util;

/**
 * 火箭动画
 */
public class RocketAnimation extends BaseAnimation implements ValueAnimator.AnimatorUpdateListener {
    private Context mContext;
    private ViewGroup mContainer;
    private ImageView mRocketView;
    private ImageView mCloudView;
    private View mTargetView;
    private DisplayMetrics mDisplayMetrics;
    private ValueAnimator mAnimator;
    private Point mStartPoint;

    AnimationValue mStartValue;
    AnimationValue mEndValue;

    /**
     * Hides BaseAnimation's 600 ms, so the rocket's flight lasts one second.
     */
    public static final int ANIM_DURATION = 1000;

    public RocketAnimation(Context context, ViewGroup container, View targetView, ImageView rocketView, ImageView cloudView) {
        this.mContext = context;
        mContainer = container;
        mTargetView = targetView;
        mRocketView = rocketView;
        mCloudView = cloudView;
        mDisplayMetrics = Util.getScreenSize(mContext);
    }

    int mStartY=0;
    int mStartX=0;
    public void startAnim() {
        // A rocket still in flight ends first, so its end listener does not hide this one.
        stopAnim();
        // Centres the rocket across the screen width; the rocket view must already be laid out, or
        // getWidth is 0 and the rocket's left edge sits at the screen centre.
        int x = (mDisplayMetrics.widthPixels - mRocketView.getWidth()) / 2;
        // start
        int y = (int) mTargetView.getY();
        mStartY = y;
        mStartX = x;
        mStartPoint = new Point(x, y);
        mStartValue = new AnimationValue(x, y, 1f, 0f, 1f);
        // end
        mEndValue = new AnimationValue(x, 0, 1.f, 0f, 1.f);

        // Only y differs between the endpoints (the target's y, then 0), so the flight is purely
        // vertical, with alpha and scale held at 1.
        mRocketView.setX(mStartValue.point.x);
        mRocketView.setY(mStartValue.point.y);
        mRocketView.setAlpha(mStartValue.alpha);
        mRocketView.setScaleX(mStartValue.scale);
        mRocketView.setScaleY(mStartValue.scale);

        // The cloud starts just below the container's bottom edge, out of sight until the update
        // listener lifts it.
        mCloudView.setY(mContainer.getY() + mContainer.getHeight());
        mRocketView.setVisibility(View.VISIBLE);
        mCloudView.setVisibility(View.VISIBLE);

        CustomEvaluator evaluator = new CustomEvaluator();
        mAnimator = ValueAnimator.ofObject(evaluator, mStartValue, mEndValue);
        mAnimator.addUpdateListener(this);
        mAnimator.setDuration(ANIM_DURATION);
        // AccelerateInterpolator makes the rocket start slowly and speed up toward the top.
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Runs whether the flight finished or was cancelled, since cancel also ends the
                // animator, so both images end up hidden either way.
                mRocketView.setVisibility(View.INVISIBLE);
                mCloudView.setVisibility(View.INVISIBLE);

                mStartValue = new AnimationValue(mStartX,mStartY, 1f, 0f, 1f);
                mEndValue = new AnimationValue(mStartX,0, 1.f, 0f, 1.f);
                mAnimator.cancel();
                mRocketView.clearAnimation();
                mCloudView.clearAnimation();

            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AnimationValue value = (AnimationValue) animation.getAnimatedValue();

        // rocket
        mRocketView.setX(value.point.x);
        mRocketView.setY(value.point.y);
        mRocketView.setAlpha(value.alpha);
        mRocketView.setScaleX(value.scale);
        mRocketView.setScaleY(value.scale);
        mRocketView.invalidate();


        //cloud
        int tmp = (int) (mContainer.getY() + mContainer.getHeight()); // bottom of the container
        int realY = tmp - mCloudView.getHeight(); // the y when it is totally visible
        int rocketViewHideY = mRocketView.getHeight() - (tmp - mStartPoint.y); // distance the rocket moves before the cloud starts rising
        // The cloud moves only once the rocket has climbed more than rocketViewHideY. Example:
        // bottom 1000, start y 900 and rocket height 200 give rocketViewHideY 100; at rocket y
        // 600, tmp = 1000 + 100 + (-300 / 3 * 2) = 900. The clamp stops the cloud at realY, so it
        // never rises past fully visible.
        if (Math.abs(value.point.y - mStartPoint.y) > rocketViewHideY) {
            tmp = tmp + rocketViewHideY;
            tmp = tmp + (value.point.y - mStartPoint.y) / 3 * 2;
            mCloudView.setY(tmp < realY ? realY : tmp);
        }
    }


    public class CustomEvaluator implements TypeEvaluator<AnimationValue> {
        @Override
        public AnimationValue evaluate(float fraction, AnimationValue startValue,
                                       AnimationValue endValue) {
            // Each field moves linearly with the interpolated fraction, and x and y are truncated
            // to int; e.g. y from 900 to 0 at fraction 0.25 gives 900 - 225 = 675.
            int x = (int) (startValue.point.x + (endValue.point.x - startValue.point.x) * fraction);
            int y = (int) (startValue.point.y + (endValue.point.y - startValue.point.y) * fraction);
            float alpha = startValue.alpha + (endValue.alpha - startValue.alpha) * fraction;
            float rotation = startValue.rotation + (endValue.rotation - startValue.rotation) * fraction;
            float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
            return new RocketAnimation.AnimationValue(x, y, alpha, rotation, scale);
        }
    }
}
