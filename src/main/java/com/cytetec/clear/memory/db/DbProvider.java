/*
 * Serves three tables of a local SQLite database through ContentProvider calls. Every call maps
 * its URI to a table with getTable, which rejects unknown names and paths longer than two
 * segments. For row URIs, getWhere and getWhereArgs put an _id match in front of the caller's
 * selection. Writes that change rows notify observers of the URI, and query cursors are registered
 * on that same URI, so they learn of those changes. DbHelper creates all three tables when the
 * database is first created.
 */
package com.cytetec.clear.memory.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own database behind content://com.cytetec.clean.database. The first path segment is
 * the table (JunkFiles, ignoreList, apiCache); an optional second segment is a row _id.
 */
public class DbProvider extends ContentProvider {

    private static final String DB_NAME = "clean.db";
    private static final int DB_VERSION = 1;

    /**
     * Table names taken from the URI go straight into SQL, so only names in this list are
     * accepted.
     */
    private static final List<String> TABLES = Arrays.asList("JunkFiles", "ignoreList", "apiCache");

    private DbHelper mHelper;

    /** Deletes every row of the table, e.g. "JunkFiles". */
    public static void clearTable(Context context, String tableName) {
        // A table URI with null selection matches every row. A name outside TABLES is rejected by
        // getTable with IllegalArgumentException.
        context.getContentResolver().delete(
                Uri.parse("content://" + DbContent.AUTHORITY + "/" + tableName), null, null);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(getTable(uri), projection,
                getWhere(uri, selection), getWhereArgs(uri, selectionArgs), null, null, sortOrder);
        // Registering the cursor on the URI means a later notifyChange from insert, delete or
        // update on that URI marks it as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** No MIME types are published; nothing outside the app resolves these URIs. */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no change is
        // announced.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is the table URI plus the new row id, for example ignoreList with id 7
        // becomes .../ignoreList/7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(getTable(uri),
                getWhere(uri, selection), getWhereArgs(uri, selectionArgs));
        // Observers are notified only when at least one row was removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(getTable(uri), values,
                getWhere(uri, selection), getWhereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static String getTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // /JunkFiles and /JunkFiles/5 pass, while an empty path, /other and /JunkFiles/5/x all
        // throw.
        if (segments.isEmpty() || segments.size() > 2 || !TABLES.contains(segments.get(0))) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return segments.get(0);
    }

    /** For /<table>/<id> the id is added as "_id = ?" in front of the caller's selection. */
    private static String getWhere(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // For /JunkFiles/5 with "pkg = ?", the result is "_id = ? AND (pkg = ?)". The parentheses
        // keep an OR in the caller's selection from escaping the id match.
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] getWhereArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // With args {"a"} on /JunkFiles/5, the result is {"5", "a"}, so the id fills the first
        // placeholder, matching the "_id = ?" put first by getWhere.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        // parseId reads the last path segment as a long; a non-numeric segment throws
        // NumberFormatException.
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // A null cursor factory means the default cursors are used.
            super(context, DB_NAME, null, DB_VERSION);
        }

        /** Column order matters: readers of ignoreList take _id and pkg by position. */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE JunkFiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
                    + " junk_type INTEGER, title TEXT, pkg TEXT, path_type INTEGER)");
            db.execSQL("CREATE TABLE ignoreList (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT)");
            db.execSQL("CREATE TABLE apiCache (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                    + " time INTEGER, data BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
