/*
 * A FrameLayout that sends back-key presses to an optional listener instead of the normal key
 * handling. dispatchKeyEvent checks each key event before the children see it. Without a listener
 * the view behaves as a plain FrameLayout.
 */
package com.cytetec.clear.memory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of the overlay windows. An overlay has no Activity to receive the back key, so this view
 * reports it to its listener instead.
 */
public class FloatView extends FrameLayout {

    /**
     * Called once per back press, on key up.
     */
    public interface onBackClickListener {
        void onClick();
    }

    /**
     * When this is null, back keys go the usual way.
     */
    private onBackClickListener mOnBackClickListener;

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackClickListener(onBackClickListener listener) {
        mOnBackClickListener = listener;
    }

    /**
     * Consumes both halves of a back press when a listener is set; other keys go the usual way.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mOnBackClickListener != null) {
            // Only ACTION_UP calls the listener, so one press calls it once even though both a
            // down and an up event arrive.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mOnBackClickListener.onClick();
            }
            // Returning true for the down event too keeps the press from reaching the children or
            // the window's default back handling.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
