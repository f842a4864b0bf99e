package com.cytetec.clear.memory.bean;

import android.os.Build;

import java.util.List;

/**
 * 上传云端缓存结果列表
 */
public class CloudCache {
    /**
     * Bundles a list o with a fixed package name, the Android release and the creation time; the
     * constructor captures the last two.
     */
    public List<String> o;
    public String packageName = "com.apusapps.tools.booster";
    public String os;
    public long localeTime;

    public CloudCache() {
        os = Build.VERSION.RELEASE;
        localeTime = System.currentTimeMillis();
    }
}
