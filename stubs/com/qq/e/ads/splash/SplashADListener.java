// Stand-in for the Tencent GDT ads SDK: the splash ad callbacks the app implements.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Callbacks of a {@link SplashAD}. The stand-in only ever calls {@link #onNoAD(AdError)}.
 */
public interface SplashADListener {

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(AdError error);
}
