/*
 * Fills the view with a moving wave. setPercent stores a clamped level from any thread and posts a
 * redraw. onDraw builds a closed path from the bottom-left corner along a sine curve sampled every
 * 4 px, fills it, advances the phase and asks for the next frame, so each draw schedules the next.
 */
package com.cytetec.clear.widget.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cytetec.clear.widget.Constant;

/**
 * Water filling the view from the bottom up to the given percent, its surface a sine wave that
 * keeps moving sideways while the view is shown.
 */
public class WaveView extends View {
    /**
     * Phase advance per frame, in radians.
     */
    private static final float PHASE_STEP = 0.08f;

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Peak-to-trough height of the wave in px.
     */
    private final float mWaveHeight;
    /**
     * Written by worker threads through setPercent and read on the UI thread in onDraw.
     */
    private volatile int mPercent;
    /**
     * Touched only in onDraw and kept within [0, 2π).
     */
    private float mPhase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(0x66ffffff);
        mWaveHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Constant.DEFAULT_WAVE_HEIGHT, getResources().getDisplayMetrics());
    }

    /**
     * Safe to call from any thread; values outside 0..100 are clamped.
     */
    public void setPercent(int percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing to draw before layout.
        if (width == 0 || height == 0) {
            return;
        }
        float amplitude = mWaveHeight / 2;
        // At 0 % the crests stay just below the bottom edge, at 100 % the troughs just above the
        // top edge.
        float level = height + amplitude - (height + 2 * amplitude) * mPercent / 100f;
        // One full wave period across the view's width.
        double k = 2 * Math.PI / width;

        mPath.reset();
        mPath.moveTo(0, height);
        // Samples every 4 px and clamps the last sample to the width; width 10 gives x = 0, 4, 8
        // and then 10.
        for (int x = 0; x < width + 4; x += 4) {
            int px = Math.min(x, width);
            mPath.lineTo(px, level + amplitude * (float) Math.sin(k * px + mPhase));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mWavePaint);

        // The modulo keeps the phase small, so float precision does not degrade over long runs.
        mPhase = (mPhase + PHASE_STEP) % (float) (2 * Math.PI);
        // Keeps the wave moving; invalidation stops by itself once the view is detached.
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
