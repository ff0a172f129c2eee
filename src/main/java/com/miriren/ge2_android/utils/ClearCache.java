package com.miriren.ge2_android.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Measures and empties the cache folders of the settings screen.
 */
public class ClearCache {

    /**
     * Total bytes of the files in the folder and its subfolders.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    /**
     * A byte count as text with two decimals and a unit, e.g. "0.00B", "1.50KB", "12.00MB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Deletes a file, or everything inside a folder (the folder itself stays). A missing file or
     * folder is left alone.
     */
    public static void DeleteFile(File file, Context context) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    DeleteFile(child, context);
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }
}
