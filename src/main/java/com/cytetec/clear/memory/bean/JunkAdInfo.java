package com.cytetec.clear.memory.bean;

/**
 * 广告缓存的结构
 */
public class JunkAdInfo extends JunkChildInfo {
}
