/*
 * A TextView that plays a short slide-up and fade-in whenever its text changes to a value made
 * only of characters from a chosen list. setText decides whether the change qualifies before
 * storing it, then animates the whole view. TickerUtils supplies a digit list for numeric
 * counters.
 */
package com.cytetec.clear.memory.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Counter text that rolls in from below whenever it changes to a text made only of characters from
 * its character list. Without a list it behaves as a plain text view.
 */
public class TickerTextView extends AppCompatTextView {
    private static final int ROLL_DURATION = 250;

    /**
     * Null until setCharacterList is called; the array is kept as given.
     */
    private char[] mCharacterList;

    public TickerTextView(Context context) {
        super(context);
    }

    public TickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCharacterList(char[] characterList) {
        mCharacterList = characterList;
    }

    /**
     * TextView's constructor calls this before mCharacterList exists, which the null check covers.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Decided before super.setText, because afterwards getText already equals the new text and
        // no change would show. With the digit list, "12" to "13" rolls, while "13" to "13" or
        // "13" to "1.3" does not.
        boolean roll = mCharacterList != null && !TextUtils.isEmpty(text)
                && !TextUtils.equals(text, getText()) && isInList(text);
        super.setText(text, type);
        if (roll) {
            // Passing true makes both animations share one interpolator.
            AnimationSet set = new AnimationSet(true);
            // Starts half the view's height below its place and moves up to its place while fading
            // from transparent to opaque.
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(ROLL_DURATION);
            startAnimation(set);
        }
    }

    private boolean isInList(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean found = false;
            for (char listed : mCharacterList) {
                if (listed == c) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public static class TickerUtils {
        /**
         * The digits 0 to 9.
         */
        public static char[] getDefaultNumberList() {
            // Returns a new array on each call, so one caller changing its copy does not affect
            // another.
            return "0123456789".toCharArray();
        }
    }
}
