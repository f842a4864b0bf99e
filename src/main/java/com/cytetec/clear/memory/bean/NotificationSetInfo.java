/*
 * Per-app notification setting row: name, package and checked flag.
 */
package com.cytetec.clear.memory.bean;

public class NotificationSetInfo {
	//应用名称
    public String name;
	//包名
	public String pkg;
	//bool判断是否选中
    public boolean ischeck;
	
}
