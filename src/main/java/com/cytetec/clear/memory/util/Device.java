/*
 * Central place for the window type used when adding overlay windows.
 */
package com.cytetec.clear.memory.util;

import android.view.WindowManager;

/**
 * Device-dependent values.
 */
public class Device {

    /**
     * Window type for overlay windows: TYPE_PHONE, which an app that targets API 25 keeps on every
     * version. The flag is kept for the callers, which all pass false.
     */
    public static int getWindowsType(boolean flag) {
        // The argument is not read, so every caller gets the same type.
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
