/*
 * Keeps one process-wide registry of callbacks for connection changes: getInstance lazily creates
 * the single instance, and setListener, remove and getListeners all act on one static list shared
 * by every instance.
 */
package com.cytetec.clear.memory.net;

import java.util.ArrayList;

public class ConnectChangeListener {
    public interface ConnectChangeListenerInterface {
        void onConnectChange();
    }

    private ConnectChangeListener() {}

    private static ConnectChangeListener changeListener;

    public static ConnectChangeListener getInstance() {
        if (changeListener == null) {
            changeListener = new ConnectChangeListener();
        }
        return changeListener;
    }

    /**
     * Static, so the list exists before getInstance is first called; duplicates are kept, and
     * remove drops only the first matching entry.
     */
    private static ArrayList<ConnectChangeListenerInterface> listeners = new ArrayList<>();

    public void setListener(ConnectChangeListenerInterface listener) {
        listeners.add(listener);
    }

    public ArrayList<ConnectChangeListenerInterface> getListeners() {
        return listeners;
    }

    public void remove(ConnectChangeListenerInterface listener) {
        listeners.remove(listener);
    }

}
