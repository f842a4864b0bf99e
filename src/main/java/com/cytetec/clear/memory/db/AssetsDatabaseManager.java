/*
 * Keeps one process-wide manager that turns bundled asset files into open read-only SQLite
 * databases. getInstance creates it on first use around the application context. getDatabase looks
 * the name up in its map; on a miss, it copies the asset into the database directory if no file is
 * there yet, opens it and caches the handle. Both methods are synchronized, so two threads asking
 * for the same file get one copy and one shared handle.
 */
package com.cytetec.clear.memory.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Opens the read-only rule databases shipped in assets (pkgcache.db, adcache.db). Each asset is
 * copied once to the app's database path and opened once; the open databases are kept for the
 * life of the process, so callers close only their cursors.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager sInstance;

    private final Context mContext;
    private final HashMap<String, SQLiteDatabase> mDatabases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        // Holds the application context, so the singleton never keeps an activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized AssetsDatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssetsDatabaseManager(context);
        }
        return sInstance;
    }

    /**
     * Throws SQLiteException when the asset cannot be copied or opened.
     */
    public synchronized SQLiteDatabase getDatabase(String fileName) {
        SQLiteDatabase db = mDatabases.get(fileName);
        if (db == null) {
            File file = mContext.getDatabasePath(fileName);
            // A file that already exists is opened as is; the asset is copied only when no file is
            // present.
            if (!file.exists()) {
                copyAsset(fileName, file);
            }
            // If opening throws, nothing is cached, so the next call tries again.
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            mDatabases.put(fileName, db);
        }
        return db;
    }

    /**
     * Copies through a temporary file, so an interrupted copy never leaves a partial database.
     */
    private void copyAsset(String fileName, File target) {
        File tmp = new File(target.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            // Creates the database directory, which may not exist yet on a fresh install.
            target.getParentFile().mkdirs();
            in = mContext.getAssets().open(fileName);
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Closed and nulled before the rename, so the data is flushed first and the finally
            // block does not close the stream a second time.
            out.close();
            out = null;
            if (!tmp.renameTo(target)) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            // Removes the partial temp file, then rethrows as SQLiteException so callers of
            // getDatabase handle a single exception type.
            tmp.delete();
            throw new SQLiteException("cannot copy asset " + fileName + ": " + e.getMessage());
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Close errors are only printed, so they cannot hide the outcome of the copy itself.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
