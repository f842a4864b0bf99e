/*
 * MD5 hex digests for strings, files and installed APKs. getMD5 hashes UTF-8 text, getFileMD5
 * streams a file in 8 KB blocks, and getApkFileMd5ByPkgName resolves a package to its APK path
 * first; toHex formats every result.
 */
package com.cytetec.clear.memory.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32-char lowercase hex (also valid DiskLruCache keys).
 */
public class MD5Util {

    /**
     * Throws IllegalStateException only when MD5 or UTF-8 is missing, which the standard runtime
     * always provides.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of the file's content; "" when it cannot be read, which matches no real digest.
     */
    public static String getFileMD5(File file) {
        // Directories and missing files return "" before any stream is opened.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Blocks of 8 KB are fed to the digest, so large APKs are never held in memory whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // digest() resets the MessageDigest, but this instance is local and not used again.
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * MD5 of the installed apk of pkg (its sourceDir); "" when the package is not installed.
     */
    public static String getApkFileMd5ByPkgName(Context context, String pkg) {
        try {
            // Flag 0 asks for no extra metadata; only sourceDir is needed.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            // A sourceDir that cannot be read also gives "", through getFileMD5.
            return info.sourceDir == null ? "" : getFileMD5(new File(info.sourceDir));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Each byte gives two lowercase hex digits, so an MD5 digest always gives 32 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf keeps a negative byte in range, e.g. -1 gives 15 for both nibbles,
            // so "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
