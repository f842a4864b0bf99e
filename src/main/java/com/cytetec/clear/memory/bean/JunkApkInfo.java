/*
 * Junk child entry for an APK file: adds path, icon and package.
 */
package com.cytetec.clear.memory.bean;

import android.graphics.drawable.Drawable;

public class JunkApkInfo extends JunkChildInfo {
	public String realPath;
	public Drawable icon;
	public String pkg;
}
