/*
 * Gathers shared keys, codes, identifiers, addresses and default drawing sizes as static fields
 * that other code reads directly by name. Most fields are static final, so their primitive and
 * string values are compile-time constants copied into every class that uses them. The non-final
 * static fields (the shortcut name, the download path, the update host and the wakeup names) are
 * shared mutable state that any class can reassign. Only the download path is computed when the
 * class loads; every other value is a literal.
 */
package com.cytetec.clear.widget;

import android.os.Environment;

import java.io.File;

public class Constant {
    public static final String CHECK_VERSIN = "version";
    /**
     * SPLASH_TYPE_CODE and INFO_TYPE_CODE are both 1, so a code alone cannot tell them apart and
     * must be read together with its matching key string.
     */
    public static final int SPLASH_TYPE_CODE = 1;
    public static final String SHOW_RESULT = "show_result_count";
    public static final String SPLASH_TYPE_TYPE = "SPLASH_TYPE";
    public static final int INFO_TYPE_CODE = 1;
    public static final String INFO_TYPE_TYPE = "INFO_TYPE";
    /**
     * SHOW_AD_COUNT is 2 and SHOW_RESULT_COUNT is 3; both are plain ints.
     */
    public static final int SHOW_AD_COUNT = 2;
    public static final int SHOW_RESULT_COUNT = 3;
    public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
    public static final String GDT_APPID = "YOUR_GDT_APP_ID";
    public static final String GDT_SPLASH_ID = "YOUR_GDT_SPLASH_POS_ID";
    public static final String GDT_CLEAR_RESULT_ID = "YOUR_GDT_CLEAR_RESULT_POS_ID";
    public static final String CLEAR_RESULT_URL = "CLEAR_RESULT_URL";
    public static String shortCutName = "Clear";
    /**
     * Built once when the class is first loaded, by joining the external storage root,
     * File.separator and the file name. Because the field is not final, a later assignment changes
     * the path for every reader.
     */
    public static String NewApk = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "clear.apk";
    public static final String DOWNPACKAGENAME = "downpackagename";
    public static final String SHOW_CHANNEL_TYPE = "CHANNEL";
    /**
     * Each feed URL below shares the same host and differs only in its first path segment, and
     * each sits with a display name that shares its suffix.
     */
    public static final String BAIDU_FEEDS_HOT_URL = "https://cpu.baidu.com/1021/YOUR_BAIDU_CPU_APP_ID";
    public static final String BAIDU_FEEDS_VIDEO_NAME = "影视";
    public static final String BAIDU_FEEDS_FUN_NAME = "娱乐";
    public static final String BAIDU_FEEDS_SMALL_NAME = "搞笑";
    public static final String BAIDU_FEEDS_COMMEND_NAME = "热点";
    public static final String BAIDU_FEEDS_GIRL_NAME = "美女";
    public static final String BAIDU_FEEDS_VIDEO_URL = "https://cpu.baidu.com/1060/YOUR_BAIDU_CPU_APP_ID";
    public static final String BAIDU_FEEDS_FUN_URL = "https://cpu.baidu.com/1001/YOUR_BAIDU_CPU_APP_ID";
    public static final String BAIDU_FEEDS_SMALL_URL = "https://cpu.baidu.com/1059/YOUR_BAIDU_CPU_APP_ID";
    public static final String BAIDU_FEEDS_CLEAR_RESULT_URL = "https://cpu.baidu.com/1081/YOUR_BAIDU_CPU_APP_ID?query=军事,科技";
    public static final String BAIDU_FEEDS_GIRL_URL = "https://cpu.baidu.com/1024/YOUR_BAIDU_CPU_APP_ID";
    public static final String DFTT_URL = "https://toutiao.eastday.com/?qid=YOUR_DFTT_HOME_QID";
    public static final String DFTT_GAME_INFO = "游戏";
    public static final String DFTT_FUN_INFO = "娱乐";
    public static final String DFTT_COMMEND_INFO = "推荐";
    public static final String DFTT_VIDEO_INFO = "视频";
    /**
     * These four URLs differ only in the type query value and pair by suffix with the display
     * names above.
     */
    public static final String DFTT_GAME_URL = "http://mini.eastday.com/channels/index.html?type=youxi&qid=YOUR_DFTT_QID";
    public static final String DFTT_FUN_URL = "http://mini.eastday.com/channels/index.html?type=yule&qid=YOUR_DFTT_QID";
    public static final String DFTT_COMMEND_URL = "http://mini.eastday.com/channels/index.html?type=toutiao&qid=YOUR_DFTT_QID";
    public static final String DFTT_VIDEO_URL = "http://mini.eastday.com/channels/index.html?type=shipin&qid=YOUR_DFTT_QID";

    /**
     * 图片的宽度，单位dp
     */
    public static final int DEFAULT_SIZE = 150;
    public static final int DEFAULT_UNIT_SIZE = 30;


    /**
     * 内圆点的宽度，单位dp
     **/
    public static final int DEFAULT_HINT_SIZE = 15;

    /**
     * 数字的宽度，单位dp
     **/
    public static final int DEFAULT_VALUE_SIZE = 15;
    /**
     * 最大值
     **/
    public static final int DEFAULT_MAX_VALUE = 100;
    /**
     * 动画时长
     **/
    public static final int DEFAULT_ANIM_TIME = 1000;
    /**
     * 当前的值
     **/
    public static final int DEFAULT_VALUE = 50;
    /**
     * 圆弧的宽度
     **/
    public static final int DEFAULT_ARC_WIDTH = 15;
    /**
     * 开始角度
     **/
    public static final int DEFAULT_START_ANGLE = 270;

    /**
     * 弧度范围
     **/
    public static final int DEFAULT_SWEEP_ANGLE = 360;

    /**
     * 抗锯齿
     **/
    public static final boolean ANTI_ALIAS = true;

    /**
     * 移动波的高度
     **/
    public static final int DEFAULT_WAVE_HEIGHT = 40;

    public static final String REQUEST_CONFIG_TIME = "request_config_time";
    /**
     * Each *_PACKAGE value pairs with a *_PACKAGE_START activity class name; an explicit launch
     * needs both parts.
     */
    public static final String YINGYONGBAO_PACKAGE = "com.tencent.mtt";
    public static final String YINGYONGBAO_PACKAGE_START = "com.tencent.mtt.SplashActivity";
    public static final String QIHOO_PACKAGE = "com.qihoo.browser";
    public static final String QIHOO_PACKAGE_START = "com.qihoo.browser.launcher.LauncherActivity";
    public static final String SOGO_PACKAGE = "sogou.mobile.explorer";
    public static final String SOGO_PACKAGE_START = "sogou.mobile.explorer.NoDisplayActivity";
    public static final String UC_PACKAGE = "com.UCMobile";
    public static final String UC_PACKAGE_START = " com.UCMobile.main.UCMobile";
    public static final String ER_SAN_PACKAGE = "com.browser_llqhz";
    /**
     * The activity class prefix differs from its package, which Android allows because a component
     * class name need not start with the package name.
     */
    public static final String ER_SAN_PACKAGE_START = "com.browser2345.StartBrowserActivity";
    public static final int EXIST = 0x0010;
    /**
     * The trailing slash lets relative endpoint paths be appended directly; the field is not
     * final, so it can be reassigned.
     */
    public static String updateBaseHost = "http://api.apps.example/api/";
    public static final String OPEN_COUNT = "open_count";
    public static final String FRIST_TIME = "frist_time";
    public static final String CLEAR_RESLUT_AD = "CLEAR_RESLUT_AD";
    public static final int CLEAR_RESLUT_AD_CODE = 3;//显示结果页广告
    /**
     * As static final boolean constants these are inlined into calling classes, so changing them
     * only takes effect after those classes are recompiled.
     */
    public static final boolean isOpenFloat = false;
    public static final boolean isResultAD = true;
    /**
     * These wakeup names are not final, so any class can reassign them for all readers.
     */
    public static String WAKEUPSP = "wakeupconfig";
    public static String WAKEUPSPDATAVERSION = "wakeup_config_dataversion";
    public static String WAKEUPDBNAME = "wakeup.db";
    public static String WAKEUPSPLASTUPDATE = "wakeup_config_lastupdate";
    public static String WAKEUPSPDATAPROPORTION = "wakeup_config_proportion";
    public static String WAKEUPDATACONFIG = "http://api.wakeup.example/update_auto/wakeup/wakeupconfig.txt";

    /*umeng push 类*/
    public static final String UMENG_PUSH_CHANNEL = "100";
    /**
     * The push codes are strings running from "1" to "10", so callers must compare them with
     * equals rather than by numeric value.
     */
    public static final String UMENG_PUSH_OPEN_APP = "1";
    public static final String UMENG_PUSH_OPEN_URL_CLICK = "2";
    public static final String UMENG_PUSH_OPEN_URL_UNCLICK = "3";
    public static final String UMENG_PUSH_OPEN_SPECIAL_URL_CLICK = "4";
    public static final String UMENG_PUSH_OPEN_SPECIAL_URL_UNCLICK = "5";
    public static final String UMENG_PUSH_OPEN_OTHER_APP_CLICK = "6";
    public static final String UMENG_PUSH_OPEN_OTHER_APP_UNCLICK = "7";
    public static final String UMENG_PUSH_AD_TYPE = "8";
    public static final String UMENG_PUSH_APK_DOWN = "9";
    public static final String UMENG_PUSH_APK_DOWN_BACKGROUND = "10";

    public static final String SHOW_TUI_A_TYPE = "SHOW_TUI_A";
}
