/*
 * Maps Java objects to rows of a content provider under one authority and wraps ContentResolver
 * calls for query, update, delete and count. A subclass turns itself into ContentValues for save,
 * which inserts the row and records its new id in mId, and rebuilds itself from a cursor in
 * restore. JunkFiles is the subclass here: it keeps scanned junk paths in a table that
 * addAllJunkFiles clears and refills in one batch, getAll reads back and deleteAllJunkFileDb
 * empties. getApkFiles stands apart and builds a group of APK files found through the MediaStore
 * files table.
 */
package com.cytetec.clear.memory.db;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.bean.JunkAdInfo;
import com.cytetec.clear.memory.bean.JunkAdPathInfo;
import com.cytetec.clear.memory.bean.JunkApkInfo;
import com.cytetec.clear.memory.bean.JunkCacheInfo;
import com.cytetec.clear.memory.bean.JunkCachePathInfo;
import com.cytetec.clear.memory.bean.JunkChildInfo;
import com.cytetec.clear.memory.bean.JunkGroupInfo;
import com.cytetec.clear.memory.bean.JunkPathInfo;
import com.cytetec.clear.memory.util.BitmapUtil;
import com.cytetec.clear.memory.util.Util;

import java.io.File;
import java.util.ArrayList;

public abstract class DbContent {
    public static final String AUTHORITY = "com.cytetec.clean.database";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Row id of this object. It stays NOT_SAVED (-1) until save or restore assigns it, and isSaved
     * compares against that value.
     */
    public long mId = NOT_SAVED;
    public static final String RECORD_ID = "_id";
    private static final int NOT_SAVED = -1;

    /**
     * Creates klass through its no-argument constructor, takes the id from column 0, then lets
     * restore fill in the rest. The cursor must already sit on a row whose first column is the id.
     * Reflection failures are printed and yield null.
     */
    public static <T extends DbContent> T getContent(Cursor cursor, Class<T> klass){
        T result = null;
        try {
            T content = klass.newInstance();
            content.mId = cursor.getLong(0);
            result = content.restore(cursor);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return result;
    }

    public abstract ContentValues toContentValues();
    
    public abstract <T extends DbContent> T restore(Cursor cursor);

    /**
     * Insert-only: calling save on an object that already has an id throws
     * UnsupportedOperationException, so a saved row is changed with update instead.
     */
    public Uri save(Context context){
        if (isSaved()){
            throw new UnsupportedOperationException();
        }
        // Inserts at the root CONTENT_URI, then stores the numeric last path segment of the
        // returned URI as mId. For a returned URI ending in /5, mId becomes 5.
        Uri uri = context.getContentResolver().insert(CONTENT_URI, toContentValues());
        this.mId = ContentUris.parseId(uri);
        return uri;
    }
    
    public static void closeCursor(Cursor cursor){
        if (cursor != null){
            cursor.close();
        }
    }

    public abstract String[] getContentProjection();

    public boolean isSaved(){
        return mId != NOT_SAVED;
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Targets one row by appending the id to the URI; for example, JunkFiles.CONTENT_URI with id 7
     * becomes .../JunkFiles/7. Returns the row count the provider reports as changed.
     */
    public static int update(Context context, Uri uri, long id, ContentValues values){
        Uri rowUri = ContentUris.withAppendedId(uri, id);
        return context.getContentResolver().update(rowUri, values, null, null);
    }

    public static int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs){
        return context.getContentResolver().update(uri, values, selection, selectionArgs);
    }

    public static int delete(Context context, Uri uri, String selection, String[] selectionArgs){
        return context.getContentResolver().delete(uri, selection, selectionArgs);
    }

    /**
     * Asks for count(*) as the only column and reads it from the first row. A null cursor, an
     * empty result or any exception all give 0, and the cursor is closed in every case.
     */
    public static int count(Context context, Uri uri, String selection, String[] selectionArgs){
        Cursor cursor = context.getContentResolver().query(uri, new String[] { "count(*)" }, selection, selectionArgs, null);
        try {
            if (!cursor.moveToFirst()){
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /** 获取手机里的所有apk文件的数据 */
    public static JunkGroupInfo getApkFiles(Context context){
        // Group typed TYPE_JUNK_OTHER and titled with the APK string. It is returned even when no
        // APK is found.
        JunkGroupInfo apkGroupInfo = new JunkGroupInfo(JunkGroupInfo.TYPE_JUNK_OTHER);
        apkGroupInfo.title = context.getString(R.string.junk_list_item_title_junk_apk);
        String[] suffixes = new String[1];
        suffixes[0] = ".apk";
        String filesUriString = MediaStore.Files.getContentUri("external").toString();
        String[] projection = new String[2];
        projection[0] = "_data";
        projection[1] = "title";
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED;
        Uri contentUri = Uri.parse(filesUriString);
        String selection = "";
        // Joins one LIKE clause per suffix with OR. With the single ".apk" suffix the selection is
        // _data LIKE '%.apk', which matches paths ending in .apk.
        for (int i = 0; i < suffixes.length; i++){
            String suffix = suffixes[i];
            if (i != 0){
                selection = selection + " OR ";
            }
            selection = selection + "_data LIKE '%" + suffix + "'";
        }
        // Rows come sorted by modification date, ascending. The loop below walks from the last row
        // backwards, so the newest files are added first.
        Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, null, orderBy);
        // A null cursor skips the loop, and the empty group is returned.
        if (cursor != null){
            PackageManager pm = context.getPackageManager();
            // Icon edge of 30 density-independent pixels. At a density of 2.0 this is 60 pixels,
            // cast to int.
            int icon_width = (int)(30.0F * context.getResources().getDisplayMetrics().density);
            if (cursor.moveToLast()){
                do {
                    File file = new File(cursor.getString(cursor.getColumnIndex("_data")));
                    Log.e("ShwoFilePath", "path = "+file.getAbsolutePath());
                    // Skips index entries whose path is no longer a regular file, and archives for
                    // which the PackageManager returns no PackageInfo.
                    if (file.isFile()){
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getPath(), 0);
                        if (packageInfo != null){
                            JunkApkInfo junkApkInfo = new JunkApkInfo();
                            junkApkInfo.pkg = packageInfo.packageName;
                            junkApkInfo.realPath = file.getPath();
                            junkApkInfo.size = file.length();
                            junkApkInfo.selected = true;
                            if (packageInfo.applicationInfo != null){
                                // Resources obtained for the APK path let the label and icon come
                                // from the archive itself. If either lookup throws, the
                                // PackageManager's label or icon is used, and the same fallback
                                // applies when no Resources are returned.
                                Resources resources = Util.getResources(context, junkApkInfo.realPath);
                                if (resources != null){
                                    try 
                                    {
                                        junkApkInfo.title = resources.getString(packageInfo.applicationInfo.labelRes);
                                    }
                                    catch (Exception e1)
                                    {
                                        e1.printStackTrace();
                                        junkApkInfo.title = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                                    }
                                    try
                                    {
                                        junkApkInfo.icon = BitmapUtil.zoomDrawable(resources.getDrawable(packageInfo.applicationInfo.icon), icon_width, icon_width);
                                    }
                                    catch (Exception e1)
                                    {
                                        e1.printStackTrace();
                                        junkApkInfo.icon = BitmapUtil.zoomDrawable(packageInfo.applicationInfo.loadIcon(pm), icon_width, icon_width);
                                    }
                                }else{
                                    junkApkInfo.title = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                                    junkApkInfo.icon = BitmapUtil.zoomDrawable(packageInfo.applicationInfo.loadIcon(pm), icon_width, icon_width);
                                }
                            }
                            // Counters grow for every parsed archive, including one whose
                            // applicationInfo is null and so has no title or icon. totalSize is
                            // reset to selectedSize after each addition, so the two match.
                            apkGroupInfo.mSelectedCount++;
                            apkGroupInfo.selectedSize += junkApkInfo.size;
                            apkGroupInfo.totalSize = apkGroupInfo.selectedSize;
                            apkGroupInfo.mList.add(junkApkInfo);
                        }
                    }
                    
                }while(cursor.moveToPrevious());
            }
            cursor.close();
        }
        return apkGroupInfo;
    }
    
    /**
     * 垃圾扫描文件内容类
     */
    public static class JunkFiles extends DbContent{
        /**
         * Set to TYPE_APP_CACHE or TYPE_AD_CACHE by addAllJunkFiles.
         */
        public int junkType;
        public String path;
        public String pkg;
        public String title;
        public int pathType;
        
        /**
         * Table URI used by every JunkFiles insert, query and delete below.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.cytetec.clean.database/JunkFiles");
        public static final String COLUMN_PATH = "path";
        public static final String COLUMN_JUNK_TYPE = "junk_type";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_PKG = "pkg";
        public static final String COLUMN_PATH_TYPE = "path_type";
        
        public static final int TYPE_APP_CACHE = 0;
        public static final int TYPE_AD_CACHE = 1;
        
        @Override
        public ContentValues toContentValues() {
            // Writes all five data columns and leaves _id for the provider to assign.
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_PATH, this.path);
            contentValues.put(COLUMN_JUNK_TYPE, this.junkType);
            contentValues.put(COLUMN_TITLE, this.title);
            contentValues.put(COLUMN_PKG, this.pkg);
            contentValues.put(COLUMN_PATH_TYPE, this.pathType);
            return contentValues;
        }

        @Override
        public JunkFiles restore(Cursor cursor) {
            // Reads by column name, so the cursor must include _id and every data column. getAll
            // meets this by querying with a null projection, which returns all columns.
            this.mId = cursor.getLong(cursor.getColumnIndex(DbContent.RECORD_ID));
            this.path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
            this.junkType = cursor.getInt(cursor.getColumnIndex(COLUMN_JUNK_TYPE));
            this.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
            this.pkg = cursor.getString(cursor.getColumnIndex(COLUMN_PKG));
            this.pathType = cursor.getInt(cursor.getColumnIndex(COLUMN_PATH_TYPE));
            return this;
        }

        @Override
        public String[] getContentProjection() {
            // Does not include _id, which restore reads, so restore needs a wider projection than
            // this one.
            return new String[] {COLUMN_PATH, COLUMN_JUNK_TYPE, COLUMN_TITLE, COLUMN_PKG, COLUMN_PATH_TYPE};
        }

        /** 添加扫描的所有垃圾文件到临时库里 */
        public static void addAllJunkFiles(Context context, ArrayList<JunkChildInfo> arrayList) {
            try {
                // Empties the table first, so it holds only the rows from this scan.
                DbProvider.clearTable(context, "JunkFiles");
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                for (JunkChildInfo junkChildInfo : arrayList) {
                    // Only JunkCacheInfo and JunkAdInfo children produce rows, and other subtypes
                    // are ignored. Each path becomes one insert operation.
                    if (junkChildInfo instanceof JunkCacheInfo) {
                        JunkCacheInfo junkCacheInfo = (JunkCacheInfo) junkChildInfo;
                        for (JunkPathInfo pathInfo : junkCacheInfo.junkList) {
                            // Cache rows carry the owning package and no title. Each path is cast
                            // to JunkCachePathInfo, so the list must hold only that type.
                            ContentProviderOperation operation = ContentProviderOperation.newInsert(CONTENT_URI).withValue(COLUMN_PATH, pathInfo.realPath).withValue(COLUMN_JUNK_TYPE, TYPE_APP_CACHE).withValue(COLUMN_PKG, ((JunkCachePathInfo) pathInfo).pkg).withValue(COLUMN_PATH_TYPE, pathInfo.pathType).build();
                            operationList.add(operation);
                        }
                    }else if (junkChildInfo instanceof JunkAdInfo) {
                        JunkAdInfo junkadInfo = (JunkAdInfo) junkChildInfo;
                        for (JunkPathInfo pathInfo : junkadInfo.junkList) {
                            // Ad rows carry a title and no package, with each path cast to
                            // JunkAdPathInfo.
                            ContentProviderOperation operation = ContentProviderOperation.newInsert(CONTENT_URI).withValue(COLUMN_PATH, pathInfo.realPath).withValue(COLUMN_JUNK_TYPE, TYPE_AD_CACHE).withValue(COLUMN_TITLE, ((JunkAdPathInfo) pathInfo).title).withValue(COLUMN_PATH_TYPE, pathInfo.pathType).build();
                            operationList.add(operation);
                        }                    
                    }
                }
                // Applies all inserts as one batch against the shared authority. Any exception
                // here or earlier is printed and not rethrown.
                context.getContentResolver().applyBatch(DbContent.AUTHORITY, operationList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /** 获取临时库里所有的垃圾文件 */
        public static ArrayList<JunkFiles> getAll(Context context){
            Cursor junkCursor = null;
            ArrayList<JunkFiles> junkArr = new ArrayList<JunkFiles>();
            try{
                // Rows are read in the order the provider returns them. On any failure, including
                // a null cursor, the rows collected so far are returned.
                junkCursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
                while(junkCursor.moveToNext()){
                    JunkFiles files = new JunkFiles();
                    files.restore(junkCursor);
                    junkArr.add(files);
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }finally{
                DbUtil.closeCursor(junkCursor);
            }
            return junkArr;
        }
        
        /** 删除临时库里的垃圾扫描记录文件 */
        public static void deleteAllJunkFileDb(Context context){
            try{
                // A null selection deletes every row of the table, whereas addAllJunkFiles clears
                // it through DbProvider.clearTable.
                context.getContentResolver().delete(CONTENT_URI, null, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        
    }
    
}
