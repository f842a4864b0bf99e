// Stand-in for the Baidu ads SDK: the splash ad callbacks the app implements.
package com.baidu.mobads;

/**
 * Callbacks of a {@link SplashAd}. The stand-in only ever calls {@link #onAdFailed(String)}.
 */
public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
