/*
 * Caches API response bodies per URL in a content provider table. addItem upserts a row keyed by
 * URL, trying an update first and inserting when no row matched, and then prunes rows older than
 * three days. getItem reads back the first row for a URL. toContentValues and restore convert
 * between the fields and the table columns.
 */
package com.cytetec.clear.memory.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.cytetec.clear.memory.db.DbUtil;

/**
 * 接口数据缓存
 */
public class ApiCache {

    public static final Uri CONTENT_URI = Uri.parse("content://com.cytetec.clean.database/apiCache");

    public static final String RECORD_ID = BaseColumns._ID;
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_DATA = "data";
    public static final String[] CONTENT_PROJECTION = {
            RECORD_ID, COLUMN_URL, COLUMN_TIME, COLUMN_DATA
    };

    public long mId;
    public String url;
    public long time;
    public byte[] data;

    /**
     * The id is left out, so the provider assigns it on insert and an update leaves it unchanged.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        values.put(COLUMN_TIME, time);
        values.put(COLUMN_DATA, data);
        return values;
    }

    /**
     * Reads by position, so the cursor's columns must follow CONTENT_PROJECTION order, which
     * getItem's query guarantees.
     */
    public ApiCache restore(Cursor cursor) {
        int columnIndex = 0;
        mId = cursor.getLong(columnIndex++);
        url = cursor.getString(columnIndex++);
        time = cursor.getLong(columnIndex++);
        data = cursor.getBlob(columnIndex++);
        return this;
    }

    public String[] getContentProjection() {
        return CONTENT_PROJECTION;
    }


    // database interface.
    public static void addItem(Context context, String url, String value) {
        try {
            ApiCache cache = new ApiCache();
            cache.url = url;
            cache.time = System.currentTimeMillis();
            // Stored as bytes in the platform default charset; a null value throws here, and
            // nothing is written.
            cache.data = value.getBytes();
            String where = COLUMN_URL + " = ? ";
            String[] args = {url};
            ContentValues values = cache.toContentValues();

            int row = context.getContentResolver().update(CONTENT_URI, values, where, args);
            if (row <= 0) {
                context.getContentResolver().insert(CONTENT_URI, values);
            }

            // delete more than 3 days cache
            where = COLUMN_TIME + " < ? ";
            // Three days is 259,200,000 ms; the cutoff is taken from the clock after the write, so
            // the row just stored is younger than it.
            args = new String[]{String.valueOf(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L)};
            context.getContentResolver().delete(CONTENT_URI, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ApiCache getItem(Context context, String url) {
        Cursor cursor = null;
        ApiCache instance = null;
        try {
            String where = COLUMN_URL + " = ? ";
            String[] args = {url};
            cursor = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION, where, args, null);

            // Only the first matching row is used; with no match, a null cursor or an exception,
            // the result is null.
            if (cursor.moveToFirst()) {
                instance = new ApiCache();
                instance.restore(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            DbUtil.closeCursor(cursor);
        }
        return instance;
    }
}
