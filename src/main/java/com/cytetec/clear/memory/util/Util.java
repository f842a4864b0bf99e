/*
 * Collects static device and app helpers; none of them keeps state of its own. Ad switches and
 * counters come from SettingInfo. RAM comes from ActivityManager, with /proc/meminfo as the
 * fallback. Storage comes from StatFs on the data partition and an optional extra volume. CPU
 * facts come from /proc and /sys files through readValue, readFirstLine and parseLeadingLong. The
 * formatting helpers turn byte counts and locale digits into ASCII text.
 */
package com.cytetec.clear.memory.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cytetec.clear.BuildConfig;
import com.cytetec.clear.widget.Constant;
import com.umeng.analytics.AnalyticsConfig;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Device facts (RAM, storage, CPU), size formatting, app info and the server-driven ad switches.
 */
public class Util {
    /**
     * Must equal the authority declared for the app's FileProvider, or getUriForFile in openFile
     * throws.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.cytetec.clear.downfileprovider";
    /**
     * Reported when the device gives no temperature.
     */
    private static final int DEFAULT_CPU_TEMP = 35;
    /**
     * readableFileSize picks the entry whose index equals the number of times it divided by 1024.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};
    /**
     * Matches the whole name, so "cpu0" and "cpu12" count but "cpufreq" and "cpuidle" do not.
     */
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    /**
     * The placement checked by isADShow; only AD_RESULT uses a separate counter.
     */
    public enum Enum_AD_type {
        AD_SPLASH, AD_RESULT, AD_SOFT, AD_FLOAT
    }

    // ---- ads and counters (values saved by HttpUtil.saveConfig) ----

    /**
     * Rule: ads show only when the server flag SHOW_TUI_A is on and the app was opened more than
     * SHOW_AD_COUNT times (splash, soft, float) or the result page was shown more than
     * SHOW_RESULT_COUNT times (result).
     */
    public static boolean isADShow(Context context, Enum_AD_type type) {
        SettingInfo settingInfo = SettingInfo.getInstance(context);
        // The server flag gates every type, so with it off no counter is read.
        if (!settingInfo.getBoolean(Constant.SHOW_TUI_A_TYPE, false)) {
            return false;
        }
        if (type == Enum_AD_type.AD_RESULT) {
            // The test is strictly greater, so a count equal to the threshold still shows no ad.
            return settingInfo.getInt(Constant.SHOW_RESULT, 0) > Constant.SHOW_RESULT_COUNT;
        }
        return settingInfo.getInt(Constant.OPEN_COUNT, 0) > Constant.SHOW_AD_COUNT;
    }

    /**
     * Adds one to the int counter stored under key.
     */
    public static void AddOne(String key, Context context) {
        SettingInfo settingInfo = SettingInfo.getInstance(context);
        // A missing key starts at 0, so the first call stores 1.
        settingInfo.putInt(key, settingInfo.getInt(key, 0) + 1);
    }

    /**
     * 1 Baidu splash, 2 GDT splash, anything else none.
     */
    public static int getSplashAdType(Context context) {
        return SettingInfo.getInstance(context).getInt(Constant.SPLASH_TYPE_TYPE, 0);
    }

    /**
     * 1 GDT, 2 TuiA, 3 Baidu banner on the result page; anything else none.
     */
    public static int getResultAdType(Context context) {
        return SettingInfo.getInstance(context).getInt(Constant.CLEAR_RESLUT_AD, 0);
    }

    /**
     * The result page's feed url from the server, or the built-in Baidu feed.
     */
    public static String getClearResultUrl(Context context) {
        String url = SettingInfo.getInstance(context).getString(Constant.CLEAR_RESULT_URL, null);
        // isEmpty also covers a stored empty string, not only a missing key.
        return TextUtils.isEmpty(url) ? Constant.BAIDU_FEEDS_CLEAR_RESULT_URL : url;
    }

    // ---- memory and storage, in bytes ----

    /**
     * Total RAM, always above 0 (callers divide by it).
     */
    public static long getTotalRAM(Context context) {
        long total = getMemoryInfo(context).totalMem;
        // totalMem stays 0 when ActivityManager gives no figures. meminfo reports kB, so "3848712
        // kB" becomes 3848712 × 1024 bytes.
        if (total <= 0) {
            total = parseLeadingLong(readValue("/proc/meminfo", "MemTotal")) * 1024;
        }
        return total > 0 ? total : 1;
    }

    /**
     * Free RAM, from the same source as getTotalRAM: /proc/meminfo when ActivityManager has no
     * figures.
     */
    public static long getAvailableRAM(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        if (info.totalMem <= 0) {
            // Gives 0 when MemAvailable is missing too, because parseLeadingLong maps null to 0.
            return parseLeadingLong(readValue("/proc/meminfo", "MemAvailable")) * 1024;
        }
        return info.availMem;
    }

    /**
     * Total RAM as readable text, e.g. "3.67GB"; "" when /proc/meminfo cannot be read.
     */
    public static String getRAMSize() {
        // Reads /proc/meminfo directly rather than ActivityManager, so this can be "" even where
        // getTotalRAM has a value.
        long kb = parseLeadingLong(readValue("/proc/meminfo", "MemTotal"));
        return kb > 0 ? readableFileSize(kb * 1024) : "";
    }

    public static long getRomTotalSpace() {
        // The data partition holds installed apps and their data, and here it stands for internal
        // storage.
        return getTotalBytes(Environment.getDataDirectory());
    }

    public static long getRomAvailableSpace() {
        return getAvailableBytes(Environment.getDataDirectory());
    }

    public static long getSdcardTotalSize(Context context) {
        // Null means there is no separate volume, which is reported as 0 bytes rather than as an
        // error.
        File dir = getSdcardDir(context);
        return dir == null ? 0 : getTotalBytes(dir);
    }

    public static long getSDCardAvailableSpace(Context context) {
        File dir = getSdcardDir(context);
        return dir == null ? 0 : getAvailableBytes(dir);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // A null service leaves every field of info at zero, which the callers treat as missing
        // and answer from /proc/meminfo.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /**
     * Storage counted as "SD card" on top of the data partition: a removable card, or primary
     * external storage when it is a real volume. Emulated primary storage lives on the data
     * partition and is already counted by the ROM values, so it gives null here.
     */
    private static File getSdcardDir(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is the primary volume, and a non-null index 1 is a mounted secondary volume.
        // StatFs on the app's folder there reports the whole volume.
        if (dirs.length > 1 && dirs[1] != null) {
            return dirs[1];
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.isExternalStorageEmulated()) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static long getTotalBytes(File dir) {
        try {
            // StatFs reports the whole file system that holds the path. An unusable path makes it
            // throw IllegalArgumentException, which becomes 0.
            StatFs stat = new StatFs(dir.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getTotalBytes();
            }
            // The cast comes before the multiply so large volumes do not overflow int. For
            // example, 4,000,000 blocks of 4096 bytes is about 16 GB, far beyond int's range.
            return (long) stat.getBlockCount() * stat.getBlockSize();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getAvailableBytes();
            }
            // Counts only the blocks free for ordinary apps, not those reserved for the system.
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    // ---- CPU ----

    /**
     * The CPU name from /proc/cpuinfo ("Hardware" on ARM, "model name" on x86), else
     * Build.HARDWARE. Never null.
     */
    public static String getCpuName() {
        // Some kernels, commonly on ARM, print "Hardware : name", while x86 kernels give "model
        // name" instead.
        String name = readValue("/proc/cpuinfo", "Hardware");
        if (TextUtils.isEmpty(name)) {
            name = readValue("/proc/cpuinfo", "model name");
        }
        if (TextUtils.isEmpty(name)) {
            name = Build.HARDWARE;
        }
        // This last check keeps the result non-null whatever Build.HARDWARE holds.
        return name == null ? "" : name;
    }

    /**
     * Current frequency of cpu0, e.g. "1.8GHz" or "800MHz"; "" when the kernel hides it.
     */
    public static String getCurCpuFreq() {
        // The files hold kHz. When the current speed can't be read, the maximum speed is shown
        // instead.
        long khz = parseLeadingLong(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
        if (khz <= 0) {
            khz = parseLeadingLong(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        }
        if (khz <= 0) {
            return "";
        }
        // 1800000 kHz gives "1.8GHz". Below a million the division is integer: 800000 gives
        // "800MHz" and 999999 gives "999MHz".
        if (khz >= 1000000) {
            return String.format(Locale.US, "%.1fGHz", khz / 1000000f);
        }
        return (khz / 1000) + "MHz";
    }

    /**
     * Number of cpuN folders in /sys/devices/system/cpu, else the processors the VM sees.
     */
    public static int getNumCores() {
        // listFiles returns null when the folder can't be listed, which leads to the fallback
        // below.
        File[] files = new File("/sys/devices/system/cpu").listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (CPU_DIR.matcher(file.getName()).matches()) {
                    count++;
                }
            }
        }
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /**
     * CPU temperature in °C as the device reports it in the battery status; DEFAULT_CPU_TEMP when
     * there is none.
     */
    public static int getCpuTemp(Context context) {
        // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so there is nothing to unregister.
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int tenths = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 gives 31 by integer division. A value
        // of 0 or a missing extra gives DEFAULT_CPU_TEMP.
        return tenths > 0 ? tenths / 10 : DEFAULT_CPU_TEMP;
    }

    // ---- formatting ----

    /**
     * 1024-based size with ASCII digits and no space: "0B", "512B", "1.5KB", "2.25GB". Below
     * 1024 the unit is one letter, from 1024 on it is two.
     */
    public static String readableFileSize(long size) {
        // Negative sizes also print "0B".
        if (size <= 0) {
            return "0B";
        }
        double value = size;
        int unit = 0;
        // For 1536 bytes, one division gives 1.5 in unit 1, printed "1.5KB". The loop stops at TB,
        // so larger values show numbers above 1024.
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US symbols force '.' and ASCII digits whatever the device locale is. "0.##" drops
        // trailing zeros, so 2.0 prints "2".
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value) + SIZE_UNITS[unit];
    }

    /**
     * Replaces locale digits (e.g. Arabic-Indic) with ASCII ones and the Arabic decimal and
     * grouping separators with '.' and nothing, so the number can be parsed.
     */
    public static String arabicToDecimal(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Character.digit maps any Unicode decimal digit to its value, so the Arabic-Indic
            // three becomes '3'.
            if (Character.isDigit(c)) {
                sb.append((char) ('0' + Character.digit(c, 10)));
            } else if (c == '\u066B') {
                sb.append('.');
            } else if (c != '\u066C') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The system's formatted size (Formatter.formatFileSize) with ASCII digits.
     */
    public static String arabicToDecimal(Context context, long size) {
        // Formatter writes digits and separators in the device locale, and this turns them back
        // into ASCII.
        return arabicToDecimal(Formatter.formatFileSize(context, size));
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns a new DisplayMetrics on each call, filled from the default display.
     */
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getSdkVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    // ---- app ----

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to the compiled-in values when the package manager can't report the running
        // app.
        return info == null || info.versionName == null ? BuildConfig.VERSION_NAME : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? BuildConfig.VERSION_CODE : info.versionCode;
    }

    /**
     * Looks up the app's own package with no extra flags; the result is null only if the system
     * does not know that package.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The UMENG_CHANNEL meta-data, "" when missing.
     */
    public static String getChannelName(Context context) {
        String channel = AnalyticsConfig.getChannel(context);
        return channel == null ? "" : channel;
    }

    /**
     * Opens the installer for an apk. On N+ the file goes through the app's FileProvider with
     * read permission granted to the installer.
     */
    public static void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start the installer from a context that is not an Activity, such as a
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Resources of an apk file that need not be installed; null when it cannot be parsed.
     */
    public static Resources getResources(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // Archive info does not record where the file lives. Pointing both source dirs at the apk
        // makes the resource loader read from it.
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        try {
            return pm.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- collections and text ----

    /**
     * A new list with the same elements, safe to iterate while the original changes.
     */
    public static <T> ArrayList<T> getListCopy(List<T> list) {
        // Makes a shallow copy in which the elements themselves are shared; null gives an empty
        // list.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    /**
     * Each element is read with getString, and a JSONException from it goes to the caller.
     */
    public static ArrayList<String> arrayToList(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * True for a non-empty string of ASCII digits only.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only '0' to '9' pass, so "-1", "1.5" and Arabic-Indic digits all give false.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    // ---- /proc and /sys ----

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // Reads only the first line, which is enough for the single-number files under /sys;
            // the result is null on any read error.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * The text after ':' on the first line of a "key : value" file starting with key, or null.
     */
    private static String readValue(String path, String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Trimming the key side is needed because /proc/cpuinfo pads keys with tabs, as in
                // "Hardware\t: x". colon > 0 skips lines that have no key. "MemTotal:  3848712 kB"
                // gives "3848712 kB".
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // Not readable on this device.
        } finally {
            closeQuietly(reader);
        }
        return null;
    }

    /**
     * The leading digits of text as a number ("16318096 kB" gives 16318096), or 0.
     */
    private static long parseLeadingLong(String text) {
        if (text == null) {
            return 0;
        }
        text = text.trim();
        int end = 0;
        // Stops at the first non-digit, so units end the number and a leading sign gives 0, as
        // "-5" does.
        while (end < text.length() && text.charAt(end) >= '0' && text.charAt(end) <= '9') {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(text.substring(0, end));
    }

    /**
     * Close errors are ignored, because these readers only read.
     */
    private static void closeQuietly(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }
}
