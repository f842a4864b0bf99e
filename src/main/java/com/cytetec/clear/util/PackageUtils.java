/*
 * Builds AppBean lists from PackageManager and filters them, and builds a small JSON description
 * of the device. getAllApk produces the candidate list and filterWritelis then drops white-listed
 * packages from it. getDeviceInfo is independent of both.
 */
package com.cytetec.clear.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.cytetec.clear.memory.bean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed-app lists for the app manager, and a device description for debug logs.
 */
public class PackageUtils {

    /**
     * User-installed apps other than this one, with label, package, icon and apk file size.
     * Never null.
     */
    public static List<AppBean> getAllApk(Context context) {
        List<AppBean> list = new ArrayList<AppBean>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // System apps cannot be uninstalled.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            // Counts the length of the base apk file alone. A null sourceDir counts as 0 bytes,
            // and File.length also gives 0 when the file does not exist.
            long size = info.sourceDir == null ? 0 : new File(info.sourceDir).length();
            list.add(new AppBean(info.loadLabel(pm).toString(), info.packageName,
                    info.loadIcon(pm), size));
        }
        return list;
    }

    /**
     * A new list without the apps whose package is in the white list.
     */
    public static List<AppBean> filterWritelis(List<AppBean> list, List<String> whiteList) {
        List<AppBean> result = new ArrayList<AppBean>();
        for (AppBean bean : list) {
            // Matches the exact package name. List.contains scans the white list for each app, so
            // n apps against w entries take up to n times w comparisons.
            if (!whiteList.contains(bean.getAppPackageName())) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * JSON {"device_id": ANDROID_ID, "mac": Wi-Fi MAC} as used to register a test device with the
     * analytics console.
     */
    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            // Taken from the application context so the service is not bound to an activity
            // context.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager or missing connection info becomes an empty mac string rather
            // than null.
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            json.put("mac", wifiInfo == null ? "" : wifiInfo.getMacAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
