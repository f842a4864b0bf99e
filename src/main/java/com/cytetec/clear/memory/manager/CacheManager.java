/*
 * Stores JSON strings in a disk LRU cache under the app's external cache directory, keyed by the
 * MD5 of the caller's key. Each entry holds three values: the JSON, a timeout in milliseconds and
 * the save time. The constructor opens the cache once. SavaJson writes and flushes an entry,
 * getJson reads it back and, while the device is online, can treat an expired entry as absent, and
 * close releases the cache.
 */
package com.cytetec.clear.memory.manager;

import android.content.Context;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.cytetec.clear.memory.net.NetworkStatus;
import com.cytetec.clear.memory.util.MD5Util;
import com.cytetec.clear.memory.util.Util;

import java.io.File;
import java.io.IOException;

/**
 *
 * @Desc: 磁盘缓存管理者
 */
public class CacheManager {
	private DiskLruCache mDiskLruCache = null;
	private Context mContext = null;

	public CacheManager(Context context) {
		mContext = context;
		init();
	}

	public String getSdcardCacheDir(Context context) {
		File cacheDirFile = context.getExternalCacheDir();
		if (cacheDirFile == null) {
			// When getExternalCacheDir returns null, the conventional external cache path is built
			// by hand instead.
			cacheDirFile = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName() + "/cache");
			cacheDirFile.mkdirs();
		}
		return cacheDirFile.getAbsolutePath();
	}

	private void init() {
		File cacheDirFile = new File(getSdcardCacheDir(mContext));
		try {
			// The three values per entry match indices 0 to 2 used by SavaJson and getJson, and
			// the cache is capped at 10 MB.
			mDiskLruCache = DiskLruCache.open(cacheDirFile, Util.getAppVersionCode(mContext), 3, 10 * 1024 * 1024);//判断是否代码修改 是否删除所有缓存
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	public void SavaJson(String key, String json, long timeout) {
		try {
			// edit returns null while another edit of the same entry is open, and the save is then
			// skipped.
			DiskLruCache.Editor editor = mDiskLruCache.edit(MD5Util.getMD5(key));
			if (editor != null) {
				editor.set(0, json);
				editor.set(1, String.valueOf(timeout));
				editor.set(2, String.valueOf(System.currentTimeMillis()));

				editor.commit();
				// flush writes the journal so the committed entry survives a restart.
				mDiskLruCache.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			mDiskLruCache.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public String getJson(String key, boolean isQueryCache) {
		String json = null;
		DiskLruCache.Snapshot editor = null;
		try {
			editor = mDiskLruCache.get(MD5Util.getMD5(key));
			if (editor != null) {
				if (NetworkStatus.isNetWorking(mContext)) {
					//网络连接的情况下
					long timeout = Long.parseLong(editor.getString(1));
					long savavtime = Long.parseLong(editor.getString(2));
					// Example: saved at 1,000,000 with timeout 60,000, read at 1,070,000 gives
					// 70,000 > 60,000, so null is returned when isQueryCache is set. Offline, the
					// stored JSON is returned whatever its age.
					if (System.currentTimeMillis() - savavtime > timeout && isQueryCache) {
						//已过期 需要跟服务器查询
						return json;
					}
				}

				json = editor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The snapshot holds an open stream for each value.
			if (editor != null) {
				editor.close();
			}
		}

		return json;
	}
}
