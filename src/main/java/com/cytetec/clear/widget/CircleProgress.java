/*
 * Draws a ring progress indicator. setValue turns a value into a fraction of the max and animates
 * mPercent from the shown fraction to it, invalidating on every frame. onDraw paints the full
 * background arc, then the filled arc scaled by mPercent, then the rounded percentage.
 * onSizeChanged fits the arc's square inside the padding, and onMeasure asks for a default square
 * size. Detaching the view cancels any running animation.
 */
package com.cytetec.clear.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cytetec.clear.R;

/**
 * Ring showing value/max as an arc that starts at the top and runs clockwise, with the percentage
 * in the middle: the fill in white and the rest in the header's dark green, so both show on the
 * header. Sizes come from the DEFAULT_* values in Constant.
 */
public class CircleProgress extends View {
    private final Paint mBgArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    /**
     * Read only by setValue, so a new max changes neither the shown fraction nor the ring until
     * the next setValue.
     */
    private float mMaxValue = Constant.DEFAULT_MAX_VALUE;
    /**
     * Shown fraction of the ring, 0..1, animated towards value / max. Starts empty.
     */
    private float mPercent;
    /**
     * At most one animator is live, because setValue cancels the previous one before replacing it.
     */
    private ValueAnimator mAnimator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float arcWidth = dp(Constant.DEFAULT_ARC_WIDTH);
        mBgArcPaint.setStyle(Paint.Style.STROKE);
        mBgArcPaint.setStrokeWidth(arcWidth);
        mBgArcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(arcWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.WHITE);
        // The larger of the two text sizes goes to the number, the smaller to the "%".
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(dp(Constant.DEFAULT_UNIT_SIZE));
        mValuePaint.setColor(ContextCompat.getColor(context, R.color.four_black));
        mUnitPaint.setTextSize(dp(Constant.DEFAULT_VALUE_SIZE));
        mUnitPaint.setColor(ContextCompat.getColor(context, R.color.four_black));
    }

    /**
     * Converts whole dp to px with the display density; at density 2, for example, 10 becomes 20f.
     */
    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    /**
     * Clamps the value into [0, max] and animates the ring from what it shows now.
     */
    public void setValue(float value) {
        // With max 100, an input of 150 becomes 100 (target 1) and -5 becomes 0; when max is 0 or
        // below, every value becomes 0.
        value = Math.max(0, Math.min(value, mMaxValue));
        // Guards the division when max is 0, leaving an empty ring.
        float target = mMaxValue > 0 ? value / mMaxValue : 0;
        if (mAnimator != null) {
            // Without the cancel, an older animator would keep writing mPercent alongside the new
            // one.
            mAnimator.cancel();
        }
        // Starts from wherever the ring is now, even in mid-animation, so a new value never makes
        // it jump.
        mAnimator = ValueAnimator.ofFloat(mPercent, target);
        mAnimator.setDuration(Constant.DEFAULT_ANIM_TIME);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default under UNSPECIFIED, takes the smaller of the two under
        // AT_MOST, and takes the spec's size under EXACTLY.
        int size = (int) dp(Constant.DEFAULT_SIZE);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The stroke is centred on the oval's edge, so the oval is inset by half a stroke on every
        // side to keep the ring inside the padding.
        float half = mArcPaint.getStrokeWidth() / 2;
        float diameter = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom()) - 2 * half;
        // Centres the square in the free space; for example, w 200, h 300, no padding and a stroke
        // of 10 give diameter 190, left 5 and top 55.
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - diameter) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - diameter) / 2;
        mArcRect.set(left, top, left + diameter, top + diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background goes first so the fill is painted over it.
        canvas.drawArc(mArcRect, Constant.DEFAULT_START_ANGLE, Constant.DEFAULT_SWEEP_ANGLE, false,
                mBgArcPaint);
        // A mPercent of 0.25 sweeps a quarter of the full sweep, from the same start angle.
        canvas.drawArc(mArcRect, Constant.DEFAULT_START_ANGLE,
                Constant.DEFAULT_SWEEP_ANGLE * mPercent, false, mArcPaint);

        // The number is centred and the "%" sits right after it on the same baseline.
        String value = String.valueOf(Math.round(mPercent * 100));
        // Ascent is negative and descent positive, so moving the baseline down by minus half their
        // sum centres the glyphs; ascent -30 and descent 8 give centerY + 11.
        float baseline = mArcRect.centerY()
                - (mValuePaint.descent() + mValuePaint.ascent()) / 2;
        canvas.drawText(value, mArcRect.centerX(), baseline, mValuePaint);
        // The number is centre-aligned, so its right edge is centreX plus half its width;
        // mUnitPaint keeps the default left alignment and starts exactly there.
        canvas.drawText("%", mArcRect.centerX() + mValuePaint.measureText(value) / 2, baseline,
                mUnitPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further invalidate calls once the view is gone; the last shown fraction stays.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
