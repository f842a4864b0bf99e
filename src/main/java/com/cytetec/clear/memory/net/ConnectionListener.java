package com.cytetec.clear.memory.net;

/**
 * The CONN_ constants are the state values passed to connectionStateChanged.
 */
public interface ConnectionListener {
    // 无网络
    public static final int CONN_NONE = 0;
    // WiFi网络
    public static final int CONN_WIFI = 1;
    // 2G网络
    public static final int CONN_2G = 2;
    // 3G网络
    public static final int CONN_3G = 3;
    // 4G网络
    public static final int CONN_4G = 4;

    /**
     * 网络状态回调 <br>
     *
     * @param state
     */
    public void connectionStateChanged(int state);
}
