/*
 * Debug and warning log calls that reach android.util.Log only while the static debug flag is
 * true.
 */
package com.cytetec.clear.util;

import android.util.Log;

import com.cytetec.clear.BuildConfig;

/**
 * Log wrapper that prints only when debug is set. debug also gates the hidden test entry and
 * device-info logging.
 */
public class LogUtils {
    /**
     * Starts from the build flag but is a public mutable field, so changing it at runtime affects
     * every later call.
     */
    public static boolean debug = BuildConfig.UTILDEBUG;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }
}
