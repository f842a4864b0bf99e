// Stand-in for the TuiA ads SDK: the callbacks of the floating ad view.
package com.db.ta.sdk;

/**
 * Callbacks of a {@link TMAwView}. The stand-in only ever calls {@link #onFailedToReceiveAd()}.
 */
public interface TmListener {

    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();
}
