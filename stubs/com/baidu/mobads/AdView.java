// Stand-in for the Baidu ads SDK: a banner view that stays empty and reports "no ad".
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Banner view. Creating it requests an ad; the failure is posted to the main looper and goes
 * to the listener set by then, so a listener set right after the constructor still gets it.
 */
public class AdView extends View {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdViewListener mListener;

    private final Runnable mFail = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onAdFailed("no ad");
            }
        }
    };

    public AdView(Context context, String adPlaceId) {
        super(context);
        mHandler.post(mFail);
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }

    /** Drops a pending failure report. */
    public void destroy() {
        mHandler.removeCallbacks(mFail);
        mListener = null;
    }
}
