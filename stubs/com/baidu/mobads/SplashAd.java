// Stand-in for the Baidu ads SDK: a splash ad that never loads and reports "no ad".
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Splash ad. Shows nothing; the failure is posted to the main looper, never delivered from
 * the constructor itself.
 */
public class SplashAd {

    /** Has no effect in the stand-in. */
    public static void needRequestVRAd(boolean need) {
    }

    public SplashAd(Context context, ViewGroup adContainer, final SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("no ad");
                }
            }
        });
    }
}
