package com.cytetec.clear.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores objects as Gson JSON strings in the SharedPreferences file named in the constructor.
 * SettingInfo uses it for its own file.
 */
public class SaveObjectUtils {
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public SaveObjectUtils(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setObject(String key, Object object) {
        mPreferences.edit().putString(key, mGson.toJson(object)).apply();
    }

    /**
     * Null when nothing is stored under key.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = mPreferences.getString(key, null);
        return json == null ? null : mGson.fromJson(json, clazz);
    }
}
