/*
 * Maps rows of bundled SQLite files and content-provider tables onto small record objects. Static
 * helpers wrap ContentResolver query, update, delete and count. getContent builds a subclass by
 * reflection, stores column 0 as mId and lets the subclass's restore read the other columns.
 * PathInfoDesc and AdFolderDesc each read one table of a database got from AssetsDatabaseManager
 * and return one chosen row, or null when nothing matches or any step throws. The two column
 * interfaces name fields and projections for provider queries, with RECORD_ID first so column 0 is
 * the row id.
 */
package com.cytetec.clear.memory.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Locale;

public abstract class PkgCacheContent {

	/**
	 * -1 marks a record that has no row yet; isSaved compares mId against it.
	 */
	private static final int NOT_SAVED = -1;
	public static final String RECORD_ID = "_id";
	public long mId = NOT_SAVED;

	public boolean isSaved() {
		return mId != NOT_SAVED;
	}

	static public void closeCursor(Cursor cursor) {
		if(cursor != null)
			cursor.close();
	}

	public abstract ContentValues toContentValues();

	public abstract <T extends PkgCacheContent> T restore(Cursor cursor);

	public abstract String[] getContentProjection();

	public static Cursor query(final Context context, Uri uri,
			String[] columns, String where, String[] bindArgs,String sortOrder) {
		return context.getContentResolver().query(uri, columns, where,
				bindArgs, sortOrder);
	}

	/**
	 * Appends rowId to the URI as its last path segment (row 5 gives .../5) and passes no
	 * selection, so the provider finds the row from the URI alone.
	 */
	public static int update(final Context context, Uri uri, long rowId,
			ContentValues values) {
		return context.getContentResolver().update(
				ContentUris.withAppendedId(uri, rowId), values, null, null);
	}

	public static int update(final Context context, Uri uri,
			ContentValues values, String selectString, String[] selectArgs) {
		return context.getContentResolver().update(uri, values,
                selectString, selectArgs);
	}

	public static int delete(final Context context, Uri uri,
			String whereClause, String[] whereArgs) {
		return context.getContentResolver().delete(uri, whereClause,
				whereArgs);
	}

	/**
	 * Asks the provider for a single count(*) column. It returns that value, or 0 when the cursor
	 * has no row, when the query gives null (the null dereference is caught) or when reading
	 * throws. The cursor is closed in every case.
	 */
	public static int count(final Context context, Uri uri,
			String whereClause, String[] whereArgs) {
		Cursor c = context.getContentResolver().query(uri, new String[] { "count(*)" },
				whereClause, whereArgs, null);
		try {
			if (!c.moveToFirst()) {
				return 0;
			}
			return c.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}

		return 0;
	}

	/**
	 * klass needs an accessible no-argument constructor; if it has none, the reflection exception
	 * is printed and null is returned. The cursor must already sit on a row whose column 0 holds
	 * the id.
	 */
	static public <T extends PkgCacheContent> T getContent(Cursor cursor,
			Class<T> klass) {
		try {
			T content = klass.newInstance();
			content.mId = cursor.getLong(0);
			return content.restore(cursor);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		return null;
	}

	public interface PathInfoColumn {

		public static final String COLUMN_PATH_TYPE = "pathtype"; //文件路径类型的名称
		public static final String COLUMN_PATH = "path";//文件路径
		public static final String COLUMN_CLEAN_TYPE = "cleantype";
		public static final String COLUMN_CLEAN_LEVEL = "cleanlevel";
		public static final String COLUMN_PKG = "pkg";
		public static final String COLUMN_CLEAN_ADV = "cleanadv";
		public static final String COLUMN_LANG_DESC = "langnamedesc";

		/**
		 * RECORD_ID comes first so getContent can read the id from column 0.
		 */
		public static final String[] CONTENT_PROJECTION = new String[] { PkgCacheContent.RECORD_ID,
				COLUMN_PATH_TYPE ,
				COLUMN_PATH,
				COLUMN_CLEAN_TYPE,
				COLUMN_CLEAN_LEVEL,
				COLUMN_PKG,
				COLUMN_CLEAN_ADV,
				COLUMN_LANG_DESC
		};

	}


	/**
	 * A row of query_abbrev in pkgcache.db: an id and its abbrev text.
	 */
	static public class PathInfoDesc extends PkgCacheContent {

		public static final String DATEBASE_NAME = "pkgcache.db";

		public static final String TABLE_NAME = "query_abbrev";

		public static final String COLUMN_LANG_NAME_DESC = "abbrev";

		public String langName;

		public static final String[] CONTENT_PROJECTION = new String[] { RECORD_ID,
				COLUMN_LANG_NAME_DESC };

		@Override
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put(COLUMN_LANG_NAME_DESC, langName);
			return values;
		}

		@Override
		public PkgCacheContent.PathInfoDesc restore(Cursor cursor) {
			// Reads by position, so the query must return the id first and the abbrev second.
			mId = cursor.getLong(0);
			langName = cursor.getString(1);
			return this;
		}

		@Override
		public String[] getContentProjection() {
			return CONTENT_PROJECTION;
		}

		/**
		 * strAbbrev goes inside an IN list, so it holds one or more comma-separated ids: "3,7"
		 * gives "_id in(3,7)". Only the first returned row is restored; no row, or any exception,
		 * yields null.
		 */
		static public PkgCacheContent.PathInfoDesc getPathInfo(Context context,
															   String strAbbrev) {
			PkgCacheContent.PathInfoDesc infoDesc = null;

			Cursor cursor = null;
			try {

				SQLiteDatabase db = AssetsDatabaseManager
						.getInstance(context).getDatabase(DATEBASE_NAME);
				String sql = "select * from query_abbrev where _id in(" + strAbbrev
						+ ")";
				cursor = db.rawQuery(sql, null);

				if (cursor.moveToNext()) {
					infoDesc = new PkgCacheContent.PathInfoDesc();

					infoDesc.restore(cursor);

				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				DbUtil.closeCursor(cursor);
			}

			return infoDesc;

		}

	}

	/**
	 * A row of advfolder_describeinfo in adcache.db: one description per id and language. The
	 * projection has no RECORD_ID, so restore fills id, not mId.
	 */
	static public class AdFolderDesc extends PkgCacheContent {

		public static final String DATEBASE_NAME = "adcache.db";

		public static final String TABLE_NAME = "advfolder_describeinfo";

		public static final String COLUMN_ID = "id";
		public static final String COLUMN_LANG = "lang";
		public static final String COLUMN_DESC = "value";

		public long id;
		public String lang;
		public String desc;

		public static final String[] CONTENT_PROJECTION = new String[] {
				COLUMN_ID, COLUMN_LANG, COLUMN_DESC };

		@Override
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, id);
			values.put(COLUMN_LANG, lang);
			values.put(COLUMN_DESC, desc);
			return values;
		}

		@Override
		public PkgCacheContent.AdFolderDesc restore(Cursor cursor) {
			id = cursor.getLong(0);
			lang = cursor.getString(1);
			desc = cursor.getString(2);
			return this;
		}

		@Override
		public String[] getContentProjection() {
			return CONTENT_PROJECTION;
		}

		/**
		 * Chooses among the rows for id. A row whose lang equals the device language or the full
		 * locale string ends the search at once. Otherwise the first row is kept until an "en" row
		 * replaces it. For a fr_FR device ("fr", "fr_fr"), rows de, en, zh give en; rows de, zh
		 * give de.
		 */
		static public PkgCacheContent.AdFolderDesc getItem(Context context,
														   long id) {
			Cursor cursor = null;

			PkgCacheContent.AdFolderDesc result = null;
			try {
				Configuration config = context.getResources()
						.getConfiguration();
				Locale locale = config.locale;
				String strLang = locale.getLanguage().toLowerCase();
				String strLocal = locale.toString().toLowerCase();

				String selection = "id = ? ";
				final String[] bindArgs = new String[] { String.valueOf(id) };

				SQLiteDatabase db = AssetsDatabaseManager
						.getInstance(context).getDatabase(DATEBASE_NAME);
				// A null column list returns every column, and restore reads positions 0, 1 and 2
				// as id, lang and value.
				cursor = db.query(TABLE_NAME, null, selection, bindArgs, null,
						null, null);

				result = null;
				PkgCacheContent.AdFolderDesc tempInfo = null;
				while (cursor.moveToNext()) {


					tempInfo = new PkgCacheContent.AdFolderDesc();
					tempInfo.restore(cursor);

					if (strLang.equals(tempInfo.lang)
							|| strLocal.equals(tempInfo.lang)) {
						result = tempInfo;
						break;
					}

					if (result == null) {
						result = tempInfo;
						continue;
					}

					if ("en".equals(tempInfo.lang)) {
						result = tempInfo;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				DbUtil.closeCursor(cursor);
			}

			return result;
		}

	}


	/**文件夹广告配置 Table and column names*/
	public interface  AdFolderColumn {

		public static final String COLUMN_PATH = "path";//文件路径
		public static final String COLUMN_EXTRA = "extra";
		public static final String COLUMN_DESC_INFO = "describeinfo";

		/**
		 * RECORD_ID comes first so getContent reads the id from column 0.
		 */
		public static final String[] CONTENT_PROJECTION = new String[] { PkgCacheContent.RECORD_ID,
				COLUMN_PATH ,
				COLUMN_DESC_INFO,
				COLUMN_EXTRA
		};

	}

}
