package com.cytetec.clear;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean UTILDEBUG = false;
  public static final String APPLICATION_ID = "com.cytetec.clear";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "2.3.7";
  public static final int SHOW_WUXIAN = 2;
}
