// Stand-in for the TuiA ads SDK: a floating ad view that stays empty.
package com.db.ta.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Floating ad view, inflated from XML. Each {@link #loadAd(int)} posts
 * {@code onFailedToReceiveAd} to the main looper.
 */
public class TMAwView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TmListener mListener;

    private final Runnable mFail = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onFailedToReceiveAd();
            }
        }
    };

    public TMAwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(TmListener listener) {
        mListener = listener;
    }

    public void loadAd(int slotId) {
        mHandler.post(mFail);
    }

    /** Drops pending failure reports. */
    public void destroy() {
        mHandler.removeCallbacks(mFail);
        mListener = null;
    }
}
