/*
 * Base for a junk item: display title, byte size, its paths, and selection that defaults to on.
 */
package com.cytetec.clear.memory.bean;

import java.util.ArrayList;

public abstract class JunkChildInfo {
	public String title;
	public long size;
	public ArrayList<JunkPathInfo> junkList = new ArrayList<JunkPathInfo>();
	public boolean selected = true;
}
