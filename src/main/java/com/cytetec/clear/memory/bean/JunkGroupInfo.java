/*
 * One section of the junk results, identified by a TYPE_JUNK_* value from 0 to 3. It holds its
 * child items plus fields for the total size, the selected size and the selected count.
 */
package com.cytetec.clear.memory.bean;

import java.util.ArrayList;

public class JunkGroupInfo {
	public static final int TYPE_JUNK_CACHE = 0;
	public static final int TYPE_JUNK_AD = TYPE_JUNK_CACHE + 1;
	public static final int TYPE_JUNK_UNINSTALLED = TYPE_JUNK_CACHE + 2;
	public static final int TYPE_JUNK_OTHER = TYPE_JUNK_CACHE + 3;

	public int type;
	public String title;
	public ArrayList<JunkChildInfo> mList = new ArrayList<JunkChildInfo>();
	public int mSelectedCount = 0;
	public long totalSize;
	public long selectedSize;

	public JunkGroupInfo(int type) {
		this.type = type;
	}
}
