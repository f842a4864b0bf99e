/*
 * Pairs a Handler subclass with a one-method callback. The owner implements
 * OnReceiveMessageListener and creates a HandlerHolder with itself. Any thread can then send or
 * post to the holder, and handleMessage forwards each message to the owner on the main thread.
 */
package com.cytetec.clear.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its listener (an activity, fragment or view) only weakly, so a
 * pending message does not keep the listener alive. Messages for a collected listener are dropped.
 */
public class HandlerUtils {

    public static class HandlerHolder extends Handler {
        private final WeakReference<OnReceiveMessageListener> mListenerWeakReference;

        public HandlerHolder(OnReceiveMessageListener listener) {
            // Bound to the main looper: worker threads post their UI work through it.
            super(Looper.getMainLooper());
            mListenerWeakReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // Read once into a local, so the referent cannot be cleared between the null check and
            // the call.
            OnReceiveMessageListener listener = mListenerWeakReference.get();
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }
}
