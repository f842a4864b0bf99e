/*
 * Holds one shared set of HttpListener callbacks for network results. The private constructor
 * builds a concurrent map and keeps its key-set view as mListeners, so adding and removing through
 * the map shows up in that set. Each map value is only the controller itself. It also creates a
 * single-thread executor.
 */
package com.cytetec.clear.memory.net;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @describe 网络请求返回通知
 */
public class HttpController {
    private static HttpController mInstance;

    private static String TAG = HttpController.class.getSimpleName();

    private ConcurrentHashMap<HttpListener, Object> mListenersMap;

    private Set<HttpController.HttpListener> mListeners;

    private ExecutorService mThreadPool;

    private HttpController() {
        mListenersMap = new ConcurrentHashMap<>();
        mListeners = mListenersMap.keySet();
        mThreadPool = Executors.newFixedThreadPool(1);
    }


    public static HttpController getInstance() {
        if (mInstance == null) {
            mInstance = new HttpController();
        }
        return mInstance;
    }

    public void addListener(HttpController.HttpListener httpListener) {
        // Re-adding a listener only overwrites its value, so each listener appears once;
        // ConcurrentHashMap rejects null keys, so a null listener throws.
        mListenersMap.put(httpListener, this);
    }

    public void removeListener(HttpController.HttpListener httpListener) {
        mListenersMap.remove(httpListener);
    }

    /**
     * Subclasses override only the callbacks they need; the default upload callback does nothing.
     */
    public static abstract class HttpListener {
        // 上传数据
        public void uploadAnalyticsCallBack(int retCode, boolean result) {
        }
    }
}
