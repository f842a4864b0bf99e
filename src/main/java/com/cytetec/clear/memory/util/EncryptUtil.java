/*
 * Encodes package and directory names the way the rule databases store them. md5 is the shared
 * digest step; encryptPkg folds the first 8 digest bytes into a long, encryptDirName hex-encodes
 * all 16, and the list and string helpers encode each name in order and join them with "+" or "/".
 */
package com.cytetec.clear.memory.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Encodings shared with the bundled rule databases pkgcache.db and adcache.db. A package name is
 * keyed by the first 8 bytes of its MD5 read as a big-endian long (pkg.pkgid). A directory name
 * is encoded as the lowercase MD5 hex of its UTF-8 bytes (dirmd5.md5); encoded paths join the
 * encoded names with "+", or with "/" in the second form.
 */
public class EncryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * UTF-8 is named explicitly, so the digest does not depend on the platform default charset.
     */
    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Key of a package in pkg.pkgid, e.g. the same long for every call with "com.example.demo".
     */
    public static long encryptPkg(String pkg) {
        // Only the first 8 of the 16 digest bytes are used, so distinct packages can share a key,
        // though this is unlikely.
        byte[] digest = md5(pkg);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // The & 0xff stops sign extension: byte -1 adds 0xff, whereas adding -1 itself would
            // set all 64 bits; the first byte ends up as the top 8 bits.
            value = (value << 8) | (digest[i] & 0xff);
        }
        return value;
    }

    /**
     * Encoded form of one directory name: 32 lowercase hex digits.
     */
    public static String encryptDirName(String name) {
        byte[] digest = md5(name);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // The high nibble comes first, and forDigit gives lowercase, e.g. byte 0x3a gives "3a"
            // and byte -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Encoded names in the same order as dirNames.
     */
    public static ArrayList<String> encryptDirNamesForList(String[] dirNames) {
        // A null array throws; an empty array gives an empty list.
        ArrayList<String> list = new ArrayList<String>();
        for (String name : dirNames) {
            list.add(encryptDirName(name));
        }
        return list;
    }

    /** Joins encoded names with "+", the form JunkCachePathInfo.getPath builds from dirmd5 ids. */
    public static String formatArrayListToString(ArrayList<String> list) {
        return join(list, "+");
    }

    /** Joins encoded names with "/", like a plain relative path. */
    public static String formatArrayListToString2(ArrayList<String> list) {
        return join(list, "/");
    }

    public static String encryptDirNamesForString(String[] dirNames) {
        return formatArrayListToString(encryptDirNamesForList(dirNames));
    }

    public static String encryptDirNamesForString2(String[] dirNames) {
        return formatArrayListToString2(encryptDirNamesForList(dirNames));
    }

    private static String join(ArrayList<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes only between items, e.g. [a, b, c] gives "a+b+c", one item gives
            // itself alone, and an empty list gives "".
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
