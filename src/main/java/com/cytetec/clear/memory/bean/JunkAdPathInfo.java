/*
 * Loads ad folder path rules from the adcache.db database opened through AssetsDatabaseManager,
 * each with a title in the device language when one exists. getAllPathInfo builds a language key
 * from the default locale and left-joins the folder table with that language's description rows.
 * It returns one JunkAdPathInfo per folder. restoreLangName can later replace a title from
 * PkgCacheContent.AdFolderDesc, looked up by mId.
 */
package com.cytetec.clear.memory.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cytetec.clear.memory.db.AssetsDatabaseManager;
import com.cytetec.clear.memory.db.DbUtil;
import com.cytetec.clear.memory.db.PkgCacheContent;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 广告路径配置
 */
public class JunkAdPathInfo extends JunkPathInfo implements PkgCacheContent.AdFolderColumn {
    public String desc;
    public String extra;
    public String title;

    public static final String DATEBASE_NAME = "adcache.db";

    public static final String TABLE_AD_FOLDER = "advfolder";
    public static final String TABLE_AD_FOLDER_DESC = "advfolder_describeinfo";

    public static ArrayList<JunkAdPathInfo> getAllPathInfo(Context context) {
        ArrayList<JunkAdPathInfo> list = new ArrayList<>();
        Cursor cursor = null;

        String lanuage = getLanguage();
        String country = getCountry();

        // The key is the lowercase language, suffixed with the country only for TW and CN, with en
        // as the fallback. Example: zh with TW gives zh_tw, zh with SG gives zh, and en with US
        // gives en.
        String lanuageString = "";
        if (!TextUtils.isEmpty(lanuage)) {
            String countryString = null;
            // The constant comes first, so a null country from getCountry simply fails the test.
            if ("tw".equalsIgnoreCase(country)
                    || "cn".equalsIgnoreCase(country)) {
                countryString = country.toLowerCase();
            }
            lanuageString = lanuage.toLowerCase();
            if (!TextUtils.isEmpty(countryString)) {
                lanuageString = lanuageString + "_" + countryString;
            }
        }
        if (TextUtils.isEmpty(lanuageString)) {
            lanuageString = "en";
        }

        try {
            SQLiteDatabase db = AssetsDatabaseManager.getInstance(context).getDatabase(DATEBASE_NAME);
            // The left join keeps folders that have no description in that language; their value
            // column, and so their title, is null.
            String sql = "select " + TABLE_AD_FOLDER + ".path , " + TABLE_AD_FOLDER + ".describeinfo , "
                    + TABLE_AD_FOLDER + ".extra,describe.value  from " + TABLE_AD_FOLDER + " left join "
                    + "(select id ,lang,value from " + TABLE_AD_FOLDER_DESC
                    + " where lang='" + lanuageString + "')"
                    + " as describe on " + TABLE_AD_FOLDER + "._id=describe.id ";

            Log.d("JunkADShow", "sql = " + sql);

            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                JunkAdPathInfo item = new JunkAdPathInfo();
                // Every item gets mId 0, because the folder's _id is not in the select list.
                item.mId = 0;
                item.path = cursor.getString(cursor.getColumnIndex("path"));
                item.desc = cursor.getString(cursor.getColumnIndex("describeinfo"));
                item.extra = cursor.getString(cursor.getColumnIndex("extra"));
                item.title = cursor.getString(cursor.getColumnIndex("value"));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtil.closeCursor(cursor);
        }
        return list;
    }

    public static String getLanguage() {
        // Returns null only if reading the default locale throws; getCountry behaves the same way.
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
        }
        return null;
    }

    public static String getCountry() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return null;
    }

    public void restoreLangName(Context context) {
        PkgCacheContent.AdFolderDesc adFolderDesc = PkgCacheContent.AdFolderDesc.getItem(context, mId);
        // Without a matching description, the current title is kept.
        if (adFolderDesc != null) {
            title = adFolderDesc.desc;
        }
    }
}
