/*
 * Holds one null-tolerant helper, so code can close a cursor in a finally block even when the
 * query returned null.
 */
package com.cytetec.clear.memory.db;

import android.database.Cursor;

/**
 * Cursor helpers.
 */
public class DbUtil {

    /** Closes the cursor if there is one. */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
