/*
 * One app row in the memory boost list, typed as a running app or a recommendation, and selected
 * by default.
 */
package com.cytetec.clear.memory.bean;

import android.graphics.drawable.Drawable;

public class MemoryBoostAppInfo {
	public boolean selected = true;
	public static final int TYPE_RUNNING_APP = 0;
	public static final int TYPE_RECOMMEND = 1;

	public int type;
	public Drawable icon;
	public String title;
	public String pkg;
	public long ramSize;
	public int pid;
	public long runningTime;
	public int temp;
}
