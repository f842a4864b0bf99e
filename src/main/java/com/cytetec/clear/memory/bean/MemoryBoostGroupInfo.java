/*
 * A memory boost list section, typed as running apps (0) or recommendations (1), holding its app
 * rows and a selected-count field.
 */
package com.cytetec.clear.memory.bean;

import java.util.ArrayList;

public class MemoryBoostGroupInfo {
	public static final int TYPE_GROUP_RUNNING_APPS = 0;
	public static final int TYPE_GROUP_RECOMMEND = TYPE_GROUP_RUNNING_APPS + 1;

	public int type = TYPE_GROUP_RUNNING_APPS;
	public String title;
	public ArrayList<MemoryBoostAppInfo> mList = new ArrayList<MemoryBoostAppInfo>();
	public int mSelectedCount = 0;
}
