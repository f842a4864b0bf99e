// Stand-in for the TuiA ads SDK: the callbacks of a non-standard (JSON) ad.
package com.db.ta.sdk;

/**
 * Callbacks of a {@link NonStandardTm}. The stand-in only ever calls
 * {@link #onFailedToReceiveAd()}.
 */
public interface NsTmListener {

    void onReceiveAd(String json);

    void onFailedToReceiveAd();
}
