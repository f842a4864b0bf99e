/*
 * Measures and deletes files for the junk scan: getFileSize and deleteFile walk the tree through
 * java.io.File, while getInternalFileSize and deleteSystemFile run du and rm through ShellUtils
 * with the path single-quoted by quote.
 */
package com.cytetec.clear.memory.util;

import java.io.File;

/**
 * File sizes and deletion for the junk scan. Paths the app cannot reach itself go through a
 * root shell.
 */
public class FileUtil {

    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    /**
     * Length of a file, or the total of everything under a directory; 0 when missing.
     */
    public static long getFileSize(File file) {
        // Recurses into every subdirectory; a symlinked directory is followed like a real one.
        if (file.isDirectory()) {
            long size = 0;
            // listFiles returns null for unreadable directories, which then count as 0.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
        // length() is 0 for a path that does not exist.
        return file.length();
    }

    /**
     * Size of a path under internal storage that only root can read, from "du -sk" (in KB).
     * Returns 0 when the command fails or prints no number.
     */
    public static long getInternalFileSize(String path) {
        // A null successMsg or a non-numeric first word makes the parse below throw, and 0 is
        // returned.
        String output = ShellUtils.execCommand("du -sk " + quote(path), true, true).successMsg;
        try {
            // du prints "<KB>\t<path>", e.g. "12\t/data/x" gives 12 * 1024 = 12288 bytes.
            return Long.parseLong(output.trim().split("\\s+")[0]) * 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Deletes a file or a whole directory; true when nothing is left at the path.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        delete(file);
        // Success is judged by whether the path still exists, not by the individual delete calls.
        return !file.exists();
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete fails on a directory that is not empty;
        // for a plain file listFiles is null.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Its result is not checked; a failure shows up as the path still existing in deleteFile.
        file.delete();
    }

    /**
     * Deletes through a root shell ("rm -rf"); true when the command exited with 0.
     */
    public static boolean deleteSystemFile(String path) {
        return ShellUtils.execCommand("rm -rf " + quote(path), true, false).result == 0;
    }

    /** Single-quotes a path for the shell, so its characters are never interpreted. */
    private static String quote(String path) {
        // Each ' becomes '\'' inside the quotes, e.g. it's gives 'it'\''s'.
        return "'" + path.replace("'", "'\\''") + "'";
    }
}
