// Stand-in for the Baidu ads SDK: the banner callbacks the app implements.
package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Callbacks of an {@link AdView}. The stand-in only ever calls {@link #onAdFailed(String)}.
 */
public interface AdViewListener {

    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);
}
