/*
 * Draws a header line of number, unit and message over the support collapsing toolbar and fades it
 * as the bar collapses. The offset listener is registered on an AppBarLayout parent while the view
 * is attached. It turns the scroll offset into mExpandedFraction and asks for a redraw. draw then
 * uses that fraction as the alpha for all three paints. The setters only store text and
 * invalidate, so they can be called in any order, even before attach.
 */
package com.cytetec.clear.memory.widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewParent;

/**
 * Collapsing toolbar layout that also shows a header line in its expanded part: a big number (the
 * subtitle), its unit and a message, side by side on one baseline and centred below the toolbar.
 * The line fades out as the parent AppBarLayout collapses. The message text is drawn as given, so
 * callers add their own leading spaces to keep it apart from the unit.
 */
public class CollapsingToolbarLayout extends android.support.design.widget.CollapsingToolbarLayout {
    private final TextPaint mSubtitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint mUnitPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint mMessagePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    /**
     * These start empty rather than null so draw can measure them before any setter runs.
     */
    private CharSequence mSubtitle = "";
    private CharSequence mSubTitleUnit = "";
    private CharSequence mMessageTitle = "";
    /**
     * 1 when fully expanded, 0 when collapsed; the header line's opacity.
     */
    private float mExpandedFraction = 1f;

    private final AppBarLayout.OnOffsetChangedListener mOffsetListener =
            new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The scroll range is the full height minus the collapsed height.
                    // verticalOffset runs from 0 when expanded down to -range.
                    int range = getHeight() - ViewCompat.getMinimumHeight(
                            CollapsingToolbarLayout.this);
                    // Example: height 600, minimum 168 and offset -216 give 216 / 432 = 0.5, so
                    // the fraction is 0.5. A range of zero keeps the line fully visible.
                    mExpandedFraction = range > 0
                            ? 1f - MathUtils.constrain(-verticalOffset / (float) range, 0f, 1f)
                            : 1f;
                    // invalidate makes draw run again with the new fraction.
                    invalidate();
                }
            };

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text sizes go through sp so they follow the user's font scale.
        mSubtitlePaint.setColor(Color.WHITE);
        mSubtitlePaint.setTextSize(sp(50));
        mSubtitlePaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "font/booster_number_font.otf"));
        mUnitPaint.setColor(Color.WHITE);
        mUnitPaint.setTextSize(sp(16));
        mMessagePaint.setColor(Color.WHITE);
        mMessagePaint.setTextSize(sp(14));
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * The big number, e.g. "12.5".
     */
    public void setSubtitle(CharSequence subtitle) {
        mSubtitle = subtitle;
        invalidate();
    }

    /**
     * The unit drawn right after the number, e.g. "MB".
     */
    public void setSubTitleUnit(CharSequence unit) {
        mSubTitleUnit = unit;
        invalidate();
    }

    /**
     * The message drawn after the unit.
     */
    public void setMessageTitle(CharSequence message) {
        mMessageTitle = message;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Only a direct AppBarLayout parent reports offsets. With any other parent, the line stays
        // fully opaque.
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).addOnOffsetChangedListener(mOffsetListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with onAttachedToWindow, so the listener is added once per attach and never left
        // on the parent after detach.
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(mOffsetListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after super so the text sits above the toolbar, the children and any scrim.
        super.draw(canvas);
        // A fraction of 0.5 gives Math.round(127.5) = 128. At 0 the method returns early and draws
        // nothing.
        int alpha = Math.round(255 * mExpandedFraction);
        if (alpha == 0) {
            return;
        }
        mSubtitlePaint.setAlpha(alpha);
        mUnitPaint.setAlpha(alpha);
        mMessagePaint.setAlpha(alpha);

        float subtitleWidth = mSubtitlePaint.measureText(mSubtitle, 0, mSubtitle.length());
        float unitWidth = mUnitPaint.measureText(mSubTitleUnit, 0, mSubTitleUnit.length());
        float messageWidth = mMessagePaint.measureText(mMessageTitle, 0, mMessageTitle.length());
        // The three widths are summed so the whole line, not the number alone, is centred. A line
        // wider than the view starts at a negative x and is clipped on both sides.
        float x = (getWidth() - subtitleWidth - unitWidth - messageWidth) / 2;
        // Centred in the part below the toolbar, whose height the base class sets as the minimum.
        int top = ViewCompat.getMinimumHeight(this);
        // ascent is negative, so this puts the number's vertical centre at the middle of the lower
        // part. With top 168, height 600, ascent -50 and descent 12, the baseline is 384 + 19 =
        // 403. The unit and message share this baseline, so the smaller text lines up along its
        // bottom.
        float baseline = (top + getHeight()) / 2f
                - (mSubtitlePaint.ascent() + mSubtitlePaint.descent()) / 2;

        canvas.drawText(mSubtitle, 0, mSubtitle.length(), x, baseline, mSubtitlePaint);
        // Each part starts where the previous one's measured width ends, with no gap added.
        x += subtitleWidth;
        canvas.drawText(mSubTitleUnit, 0, mSubTitleUnit.length(), x, baseline, mUnitPaint);
        x += unitWidth;
        canvas.drawText(mMessageTitle, 0, mMessageTitle.length(), x, baseline, mMessagePaint);
    }
}
