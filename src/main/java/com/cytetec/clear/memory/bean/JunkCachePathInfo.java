/*
 * Loads cleanable cache-path rules from the pkgcache.db database obtained through
 * AssetsDatabaseManager, optionally merged with cloud rules cached by CacheManager, and turns each
 * rule into an instance of this class. getPathInfoWithPkgs is the main entry. It first calls
 * getAllPathDirMd5 to get an id-to-md5 table. It then reads the pathinfo rows for the requested
 * package ids and passes each stored path through getPath, which replaces numeric segments with
 * their md5 strings. getPathDirMd5 is the reverse lookup, from md5 to id. restoreLangName runs per
 * instance afterwards, choosing a localized description from langDesc and resolving it into
 * langName.
 */
package com.cytetec.clear.memory.bean;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytetec.clear.memory.db.AssetsDatabaseManager;
import com.cytetec.clear.memory.db.DbUtil;
import com.cytetec.clear.memory.db.PkgCacheContent;
import com.cytetec.clear.memory.manager.CacheManager;
import com.cytetec.clear.memory.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class JunkCachePathInfo extends JunkPathInfo implements
		PkgCacheContent.PathInfoColumn {
	/**
	 * Clean level of rules that are never returned: both database and cloud rows carrying it are
	 * dropped in getPathInfoWithPkgs.
	 */
	private final static int CANNOT_CLEAN_LEVEL = 0xffff;
	/**
	 * Asset database name handed to AssetsDatabaseManager by every query in this class.
	 */
	public final static String DATEBASE_NAME = "pkgcache.db";
	public final static String TABLE_PATH_INFO = "pathinfo";

	/**
	 * cleanType, cleanLevel and cleanAdv are copied unchanged from the rule's row; this class only
	 * interprets cleanLevel, by comparing it with CANNOT_CLEAN_LEVEL.
	 */
	public int cleanType;
	public int cleanLevel;
	public int cleanAdv;
	/**
	 * Raw '|'-separated list of 'language:text' pairs from langnamedesc; restoreLangName reads it
	 * to fill langName. Cloud rules leave it null.
	 */
	public String langDesc;
	public String langName;
	/**
	 * Value of the pkg table's pkgid column for this rule, which is the key into the pkgIdMap
	 * given to getPathInfoWithPkgs; cloud rules leave it at 0.
	 */
	public long pkgId;
	/**
	 * Package name looked up in pkgIdMap for database rows, or the cloud rule's own pkgId string
	 * for cloud rows.
	 */
	public String pkg;
	public long pathId;

	/**
	 * Maps each md5 in md5List that exists in the dirmd5 table to its row id. One '?' placeholder
	 * is built per list element (three md5s give 'in (?,?,?)') and the list is bound as arguments,
	 * so the strings never enter the SQL text. Md5s without a row are absent from the result; on
	 * any error the map holds only the rows read before it.
	 */
	public static HashMap<String, Long> getPathDirMd5(Context context,
			ArrayList<String> md5List) {
		StringBuffer sb = new StringBuffer();
		HashMap<String, Long> md5Map = new HashMap<String, Long>();
		for (int i = 0; i < md5List.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}

		Cursor cursor = null;
		try {
			SQLiteDatabase db = AssetsDatabaseManager.getInstance(context)
					.getDatabase(DATEBASE_NAME);
			String sql = "select dirmd5._id, dirmd5.md5 from dirmd5 where dirmd5.md5 in ("
					+ sb.toString() + ")";
			cursor = db.rawQuery(sql, md5List.toArray(new String[0]));
			while (cursor.moveToNext()) {
				long dirMd5Id = cursor.getLong(cursor
						.getColumnIndex("_id"));
				String dirMd5 = cursor.getString(cursor
						.getColumnIndex("md5"));
				md5Map.put(dirMd5, dirMd5Id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtil.closeCursor(cursor);
		}

		return md5Map;
	}

	/**
	 * Reads the whole dirmd5 table into an id-to-md5 map, the inverse of getPathDirMd5 and the
	 * lookup that getPath needs to expand stored paths.
	 */
	public static HashMap<Long, String> getAllPathDirMd5(Context context) {
		HashMap<Long, String> md5Map = new HashMap<Long, String>();

		Cursor cursor = null;
		try {
			SQLiteDatabase db = AssetsDatabaseManager.getInstance(context)
					.getDatabase(DATEBASE_NAME);
			String sql = "select dirmd5._id, dirmd5.md5 from dirmd5";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				long dirMd5Id = cursor.getLong(cursor
						.getColumnIndex("_id"));
				String dirMd5 = cursor.getString(cursor
						.getColumnIndex("md5"));
				md5Map.put(dirMd5Id, dirMd5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtil.closeCursor(cursor);
		}

		return md5Map;
	}

	// 根据md5 id拼起真实路径
	public static String getPath(String source, HashMap<Long, String> md5Map) {
		// Splits off an optional '//' suffix, then rebuilds the part before it segment by segment
		// on '+'. Segments that Util.isNumeric accepts are parsed as long ids and replaced from
		// md5Map; other segments are kept. For example, '12+abc//xyz' with 12 mapped to 'aa'
		// becomes 'aa+abc//xyz'.
		String path = "";

		String suffix = "";
		// Starts empty so that, if the re-decode below throws, the length check treats the whole
		// source as the path with no suffix.
		String[] tempStrArray = new String[0];
		try {
			tempStrArray = new String(source.getBytes(), "utf-8").split("//");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (tempStrArray.length < 2) {
			path = source;
			suffix = "";
		} else {
			path = tempStrArray[0];
			suffix = "//" + tempStrArray[1];
		}

		tempStrArray = path.split("\\+");

		// A path made only of '+' characters splits into no elements; in that case the source is
		// returned as given.
		if (tempStrArray.length > 0) {
			String tempPath = "";
			int pathArrayLen = tempStrArray.length;
			for (int i = 0; i < pathArrayLen; i++) {
				if (i > 0) {
					tempPath += "+";
				}
				if (Util.isNumeric(tempStrArray[i])) {
					tempPath += md5Map.get(Long.parseLong(tempStrArray[i]));
				} else {
					tempPath += tempStrArray[i];
				}
			}

			if (suffix.length() > 0) {
				// Logs only paths that carried a '//' suffix, at error level under the tag 'junk'.
				Log.e("junk", tempPath + suffix);
			}
			source = tempPath + suffix;
		}

		return source;
	}

	/**
	 * Returns the rules for the package ids that key pkgIdMap. pathinfo rows are joined to pkg to
	 * match on pkg.pkgid, then to pathdata to turn the path id into its stored path, which getPath
	 * expands. With isFromCloud, rules from the cached cloud JSON are appended after the database
	 * rows. If anything throws, the list holds only the rules added before the failure.
	 */
	public static ArrayList<JunkCachePathInfo> getPathInfoWithPkgs(
			Context context, HashMap<Long, String> pkgIdMap, boolean isFromCloud) {
		StringBuffer sb = new StringBuffer();
		Set<Long> pkgIdSet = pkgIdMap.keySet();
		ArrayList<JunkCachePathInfo> pathList = new ArrayList<JunkCachePathInfo>();
		int i = 0;
		// The ids are longs, so joining them straight into the SQL text yields only digits and
		// commas: {3, 7} gives 'in (3,7)', in the set's iteration order.
		for (long pkgId : pkgIdSet) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(pkgId);
			i++;
		}

		// Loaded once up front so that every getPath call below shares the same id-to-md5 table.
		HashMap<Long, String> md5Map = getAllPathDirMd5(context);

		Cursor cursor = null;
		CacheManager iCache = null;
		String sql = "select pathinfo2.pathid as pathid,pathinfo2.pathtype as pathtype,"
				+ "pathdata.dir as path,pathinfo2.cleantype as cleantype,"
				+ "pathinfo2.cleanlevel as cleanlevel,pathinfo2.cleanadv as cleanadv,"
				+ "pathinfo2.cleanpro as cleanpro,pathinfo2.langnamedesc as langnamedesc,"
				+ "pathinfo2.pkgid as pkgid";

		// The inner select keeps only rows whose package matches and renames the columns, so the
		// outer left join can resolve pathinfo2.path against pathdata._id; a missing pathdata row
		// leaves path null.
		sql += " from (select pathinfo.pathid as pathid,"
				+ "pathinfo.pathtype as pathtype,"
				+ "pathinfo.path as path,"
				+ "pathinfo.cleantype as cleantype,"
				+ "pathinfo.cleanlevel as cleanlevel,"
				+ "pathinfo.cleanadv as cleanadv,"
				+ "pathinfo.cleanpro as cleanpro,"
				+ "pathinfo.langnamedesc as langnamedesc,"
				+ "pkg.pkgid as pkgid "
				+ " from pathinfo left join pkg on pathinfo.pkgid=pkg._id"
				+ " where pkg.pkgid in (" + sb.toString() + ")"
				+ ") as pathinfo2 left join pathdata on pathinfo2.path=pathdata._id";
		Log.d("JunkADShow", "sql = " + sql);
		JunkCachePathInfo temp = null;
		try {
			SQLiteDatabase db = AssetsDatabaseManager.getInstance(context)
					.getDatabase(DATEBASE_NAME);
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				temp = new JunkCachePathInfo();
				temp.pathId = cursor.getLong(cursor.getColumnIndex("pathid"));
				temp.pathType = cursor.getInt(cursor.getColumnIndex("pathtype"));
				temp.path = cursor.getString(cursor.getColumnIndex("path"));
				temp.cleanType = cursor.getInt(cursor
						.getColumnIndex("cleantype"));
				temp.cleanLevel = cursor.getInt(cursor
						.getColumnIndex("cleanlevel"));
				temp.cleanAdv = cursor.getInt(cursor
						.getColumnIndex("cleanadv"));
				temp.langDesc = cursor.getString(cursor
						.getColumnIndex("langnamedesc"));
				temp.pkgId = cursor.getLong(cursor
						.getColumnIndex("pkgid"));
				temp.pkg = pkgIdMap.get(temp.pkgId);
				// Rows at CANNOT_CLEAN_LEVEL, and rows whose path id has no pathdata row, are
				// skipped before their path is expanded.
				if (temp.cleanLevel != CANNOT_CLEAN_LEVEL && temp.path != null) {
					temp.path = getPath(temp.path, md5Map);
					pathList.add(temp);
				}
			}

			// 合并本地缓存的云端垃圾规则
			if(isFromCloud) {
				iCache = new CacheManager(context);
				Gson gson = new Gson();
				// A null result means no cloud rules are stored, and the merge is skipped;
				// otherwise the cached JSON is read a second time below.
				if (iCache.getJson("https://api.cleaner.example/service/junk-library/getInfo", false) != null) {
					String cloudJson = iCache.getJson(
							"https://api.cleaner.example/service/junk-library/getInfo", false);
					// The expected shape is an object whose values are lists of CloudCacheInfo;
					// the keys are ignored, and a null list is skipped by the loop condition.
					Map<String, List<CloudCacheInfo>> cloudAllInfo = gson
							.fromJson(
									cloudJson,
									new TypeToken<Map<String, List<CloudCacheInfo>>>() {
									}.getType());
					for (Map.Entry<String, List<CloudCacheInfo>> entry : cloudAllInfo
							.entrySet()) {
						List<CloudCacheInfo> cloudInfo = entry.getValue();
						for (int k = 0; cloudInfo != null && k < cloudInfo.size(); k++) {
							CloudCacheInfo tempCloudCache = cloudInfo.get(k);
							if (tempCloudCache.cleanLevel != CANNOT_CLEAN_LEVEL) {
								temp = new JunkCachePathInfo();
								temp.pathId = tempCloudCache.pathid;
								temp.pathType = tempCloudCache.pathtype;
								temp.path = tempCloudCache.dir;
								temp.cleanType = tempCloudCache.cleanType;
								temp.cleanLevel = tempCloudCache.cleanLevel;
								temp.cleanAdv = tempCloudCache.cleanAdv;
								// Cloud rows take pkg from the rule itself and keep pkgId and
								// langDesc at their defaults.
								temp.pkg = tempCloudCache.pkgId;
								temp.path = getPath(temp.path, md5Map);
								pathList.add(temp);
							}
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtil.closeCursor(cursor);
			// Also when the stored cloud rules fail to parse.
			if (iCache != null) {
				iCache.close();
			}
		}

		return pathList;
	}

	/**
	 * Picks one text from langDesc for the device locale and stores in langName the description
	 * that PkgCacheContent.PathInfoDesc.getPathInfo resolves it to. An entry whose key equals the
	 * lower-cased language ('fr') or locale string ('fr_fr') wins at once. Otherwise the first
	 * entry is kept, replaced by an 'en' entry if one appears. For 'de:A|en:B|it:C' on a French
	 * device the result is B. A null langDesc or an entry without ':' throws, is caught, and
	 * leaves langName unchanged.
	 */
	public void restoreLangName(Context context) {
		Cursor cursor = null;
		try {
			String[] langNameArray = langDesc.split("\\|");
			int langNameArrayLen = 0;
			if (langNameArray != null) {
				langNameArrayLen = langNameArray.length;

				String tempStr = null;
				String[] tempStrArray = null;
				final Resources resources = context.getResources();
				final Configuration config = resources
						.getConfiguration();
				Locale currentLocale = config.locale;
				String language = currentLocale.getLanguage().toLowerCase();
				String languageAndCountry = currentLocale.toString()
						.toLowerCase();

				for (int i = 0; i < langNameArrayLen; i++) {
					tempStrArray = langNameArray[i].split(":");
					if (language.equals(tempStrArray[0])
							|| languageAndCountry.equals(tempStrArray[0])) {
						tempStr = tempStrArray[1];
						break;
					} else if (tempStr == null) {
						tempStr = tempStrArray[1];
					} else if ("en".equals(tempStrArray[0])) {
						tempStr = tempStrArray[1];
					}
				}

				PkgCacheContent.PathInfoDesc temp = PkgCacheContent.PathInfoDesc.getPathInfo(
						context, tempStr);
				langName = temp.langName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtil.closeCursor(cursor);
		}
	}
}
