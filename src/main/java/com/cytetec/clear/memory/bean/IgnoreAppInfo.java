/*
 * Stores package names in a content provider table, one row per package. getAll loads every row,
 * addItems inserts one row per item and removeItems deletes rows by package. Only pkg is written,
 * so checked, icon and title exist only in memory.
 */
package com.cytetec.clear.memory.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.cytetec.clear.memory.db.DbContent;
import com.cytetec.clear.memory.db.DbUtil;

import java.util.ArrayList;

public class IgnoreAppInfo extends DbContent {

    public boolean checked;
    public String pkg;
    public Drawable icon;
    public String title;

    public static final Uri CONTENT_URI = Uri.parse("content://com.cytetec.clean.database/ignoreList");
    public static final String COLUMN_PKG = "pkg";
    public static final String[] CONTENT_PROJECTION = {
            "_id", COLUMN_PKG
    };

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PKG, pkg);
        return cv;
    }

    @Override
    public IgnoreAppInfo restore(Cursor cursor) {
        int col = 0;
        mId = cursor.getLong(col++);
        pkg = cursor.getString(col++);
        return this;
    }

    @Override
    public String[] getContentProjection() {
        return CONTENT_PROJECTION;
    }

    public static ArrayList<IgnoreAppInfo> getAll(Context context) {
        ArrayList<IgnoreAppInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI,
                    null, null, null, null);
            IgnoreAppInfo item;
            // On an exception the rows read so far are still returned; if the query itself failed,
            // the list is empty.
            while (cursor.moveToNext()) {
                item = new IgnoreAppInfo();
                list.add(item.restore(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(cursor);
        }
        return list;
    }


    public static void addItems(Context context, ArrayList<IgnoreAppInfo> list) {
        try {
            // Each item is inserted as a new row whether or not its package is already stored; the
            // first exception ends the loop, so later items are not added.
            for (IgnoreAppInfo item : list) {
                context.getContentResolver().insert(CONTENT_URI, item.toContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeItems(Context context, ArrayList<IgnoreAppInfo> list) {
        try {
            for (IgnoreAppInfo item : list) {
                // Deletes every row holding the item's package, so duplicates go together; as in
                // addItems, an exception skips the remaining items.
                String where = COLUMN_PKG + " = ? ";
                String[] args = {item.pkg};
                context.getContentResolver().delete(CONTENT_URI, where, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
