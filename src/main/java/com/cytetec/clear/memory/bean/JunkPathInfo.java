/*
 * Base for a single junk path; pathType defaults to external storage and mId to -1 until assigned.
 */
package com.cytetec.clear.memory.bean;

public abstract class JunkPathInfo {
	public final static int PATH_TYPE_INTERNAL = -10000;
	public final static int PATH_TYPE_APP_CACHE = -10001;
	public final static int PATH_TYPE_EXTERNAL_STORAGE = 101;

	public long mId = -1;
	public String path;
	public String realPath;
	public int pathType = PATH_TYPE_EXTERNAL_STORAGE;
	public long size;

}
