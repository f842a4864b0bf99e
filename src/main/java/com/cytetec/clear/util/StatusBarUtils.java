/*
 * Single static helper that recolours an activity's status bar.
 */
package com.cytetec.clear.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring.
 */
public class StatusBarUtils {

    /**
     * Colours the status bar with a Color.parseColor string such as "#RRGGBB". No-op below
     * Lollipop, where the status bar colour cannot be set.
     */
    public static void setWindowStatusBarColor(Activity activity, String color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar ignores the colour, and drawing system bar backgrounds must be
        // on for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // parseColor throws IllegalArgumentException for an unknown colour string, after the
        // window flags have already been changed.
        window.setStatusBarColor(Color.parseColor(color));
    }
}
