/*
 * Keeps the app's settings and running counters in one private SharedPreferences file, behind a
 * single shared instance. getInstance builds that instance on the application context. The typed
 * get and put methods read and write the file, and the named getters wrap fixed keys with their
 * defaults. Writes go through apply, so a read right after a put already sees the new value while
 * the disk write finishes in the background.
 */
package com.cytetec.clear.memory.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytetec.clear.bean.SaveObjectUtils;

/**
 * The app's settings and counters in one SharedPreferences file. Objects are kept as Gson JSON
 * through SaveObjectUtils on the same file.
 */
public class SettingInfo {
    private static final String PREFS_NAME = "setting_info";
    private static final String KEY_JUNK_SCAN_TIME = "junk_scan_time";
    private static final String KEY_ROOT_PERMISSION = "root_permission";
    private static final String KEY_CPU_TEMP_TYPE = "cpu_temp_type";
    private static final String KEY_JUNK_SAVED = "junk_saved";
    private static final String KEY_BOOST_SAVED = "boost_saved";

    /**
     * The shared instance, replaced whenever getInstance sees a different application context.
     */
    private static SettingInfo sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final SaveObjectUtils mObjects;

    private SettingInfo(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mObjects = new SaveObjectUtils(context, PREFS_NAME);
    }

    /**
     * Keeps the application context. A new application context (a fresh test application)
     * gets a fresh instance.
     */
    public static synchronized SettingInfo getInstance(Context context) {
        // Only the application context is kept, so holding this instance never keeps an Activity
        // alive.
        Context appContext = context.getApplicationContext();
        // This compares by identity: the same application context reuses the instance, and any
        // other one rebuilds it with its own preferences.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new SettingInfo(appContext);
        }
        return sInstance;
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setObject(String key, Object object) {
        mObjects.setObject(key, object);
    }

    /**
     * Null when nothing is stored under key.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        return mObjects.getObject(key, clazz);
    }

    public void clearData(String key) {
        // Removes only this key from the preferences; removing a key that is absent changes
        // nothing.
        mPreferences.edit().remove(key).apply();
    }

    /**
     * Time of the last full junk scan; JunkManager rescans after a day, 0 forces a rescan.
     */
    public long getJunkScanTime() {
        // The default 0 means no scan has been recorded yet.
        return getLong(KEY_JUNK_SCAN_TIME, 0);
    }

    public void setJunkScanTime(long time) {
        putLong(KEY_JUNK_SCAN_TIME, time);
    }

    /**
     * Whether root access was granted; nothing in the app sets it yet, so it stays false.
     */
    public boolean isGrantRootPermission() {
        return getBoolean(KEY_ROOT_PERMISSION, false);
    }

    /**
     * 0 shows temperatures in Celsius, anything else in Fahrenheit.
     */
    public int getCpuTempType() {
        return getInt(KEY_CPU_TEMP_TYPE, 0);
    }

    /**
     * Adds freed bytes to the running total of junk cleaning (isJunk) or memory boosting.
     */
    public void setBoostSaved(long saved, boolean isJunk) {
        // Reads the chosen total, then writes the sum. With 100 bytes stored and saved = 50, the
        // key ends at 150; the first call starts from 0.
        String key = isJunk ? KEY_JUNK_SAVED : KEY_BOOST_SAVED;
        putLong(key, getLong(key, 0) + saved);
    }
}
