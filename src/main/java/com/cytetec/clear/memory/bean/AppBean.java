/*
 * Immutable holder for one installed app. All four values are fixed by the constructor and only
 * read back through getters. Nothing is checked, so a null name or icon is kept as given.
 */
package com.cytetec.clear.memory.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app as listed by the app manager: label, package, icon and apk size in bytes.
 */
public class AppBean {

    private final String appName;
    private final String appPackageName;
    private final Drawable appIcon;
    private final long appSize;

    public AppBean(String appName, String appPackageName, Drawable appIcon, long appSize) {
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appIcon = appIcon;
        this.appSize = appSize;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public long getAppSize() {
        return appSize;
    }
}
