package com.cytetec.clear.memory.util;

import android.os.Build;
import android.view.WindowManager;

/**
 * Device-dependent values.
 */
public class Device {

    /**
     * Window type for overlay windows: TYPE_APPLICATION_OVERLAY on O+ (TYPE_PHONE is refused
     * there), TYPE_PHONE before. The flag is kept for the callers, which all pass false.
     */
    public static int getWindowsType(boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
