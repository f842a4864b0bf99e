/*
 * Finds which installed app handles a given job by default, and whether a package is installed.
 * Most getters build a sample intent and pass it to resolvePackage, which asks the package manager
 * for the default match and turns any missing piece into "". The keyboard getter reads a secure
 * setting instead, and the SMS getter uses the telephony API where it exists. Nothing is cached,
 * so every call queries the system again.
 */
package com.cytetec.clear.memory.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;

/**
 * Default apps and install checks. The getters return "" when nothing resolves, so callers can
 * compare with equals.
 */
public class PackageUtil {

    /** Package of the activity that handles the intent by default, or "". */
    private static String resolvePackage(PackageManager pm, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT. When
        // several apps match and none is set as default, the system can return its chooser's
        // package here instead of an app's.
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || info.activityInfo.packageName == null) {
            return "";
        }
        return info.activityInfo.packageName;
    }

    public static String getDefaultHome(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return resolvePackage(pm, intent);
    }

    /** Package of the current input method, read from the secure setting "pkg/.Service". */
    public static String getDefaultInputApp(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // unflattenFromString gives null for text it cannot split into package and class, and that
        // case also ends as "".
        ComponentName component = id == null ? null : ComponentName.unflattenFromString(id);
        return component == null ? "" : component.getPackageName();
    }

    public static String getDefaultBrowserApp(Context context) {
        // Any http URL serves here, since only the scheme and the BROWSABLE category decide which
        // apps match.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return resolvePackage(context.getPackageManager(), intent);
    }

    public static String getDefaultSmsApp(Context context) {
        // From KitKat on, the default SMS app is a system role, so the telephony API answers
        // directly. Older systems fall back to whatever handles an "smsto:" intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String pkg = Telephony.Sms.getDefaultSmsPackage(context);
            return pkg == null ? "" : pkg;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        return resolvePackage(context.getPackageManager(), intent);
    }

    public static String getDefaultEmailApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        return resolvePackage(context.getPackageManager(), intent);
    }

    public static String getDefaultPhoneApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        return resolvePackage(context.getPackageManager(), intent);
    }

    public static String getSystemSettingPkg(Context context) {
        return resolvePackage(context.getPackageManager(), new Intent(Settings.ACTION_SETTINGS));
    }

    public static boolean isInstalledApk(Context context, String pkg) {
        try {
            // Flags 0 asks only whether the package exists. A missing package throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
