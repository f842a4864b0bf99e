/*
 * Junk child entry for app cache: package id, icon and package name.
 */
package com.cytetec.clear.memory.bean;

import android.graphics.drawable.Drawable;

public class JunkCacheInfo extends JunkChildInfo {
	public long pkgId;
	public Drawable icon;
	public String pkg;
}
