// Stand-in for the TuiA ads SDK: a non-standard (JSON) ad that never arrives.
package com.db.ta.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Non-standard ad. Each {@link #loadAd(int)} posts {@code onFailedToReceiveAd} to the main
 * looper; it goes to the listener set by then, so callers may set it after loadAd.
 */
public class NonStandardTm {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NsTmListener mListener;

    private final Runnable mFail = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onFailedToReceiveAd();
            }
        }
    };

    public NonStandardTm(Context context) {
    }

    public void loadAd(int slotId) {
        mHandler.post(mFail);
    }

    public void setAdListener(NsTmListener listener) {
        mListener = listener;
    }

    /** Nothing is reported: no ad was shown. */
    public void adExposed() {
    }

    /** Nothing is reported: no ad was shown. */
    public void adClicked() {
    }

    /** Drops pending failure reports. */
    public void destroy() {
        mHandler.removeCallbacks(mFail);
        mListener = null;
    }
}
