// Stand-in for partner promotion: the real helper would wake partner apps as told by a wake-up
// server. Nothing is started or downloaded here.
package com.cytetec.clear.util.packageUtil;

import android.content.Context;

public class WakeUpUtils {

    private static WakeUpUtils sInstance;

    private WakeUpUtils() {
    }

    public static synchronized WakeUpUtils getSigleton(Context context) {
        if (sInstance == null) {
            sInstance = new WakeUpUtils();
        }
        return sInstance;
    }

    /** Does nothing: no partner app is woken. */
    public void startWakeup(boolean first, boolean forceLive) {
    }

    /** Does nothing: no wake-up list is downloaded. */
    public void downDB() {
    }
}
