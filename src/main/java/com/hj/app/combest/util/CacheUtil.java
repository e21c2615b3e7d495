package com.hj.app.combest.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存目录(内部和外部)的大小和清理
 */
public class CacheUtil {

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }

    /**
     * 没有缓存时为"0"，否则如"1.50MB"
     */
    public static String getCacheSize(Context context) {
        long bytes = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        if (bytes == 0) {
            return "0";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", bytes / 1024.0);
        }
        return String.format(Locale.getDefault(), "%.2fMB", bytes / 1024.0 / 1024.0);
    }

    public static void clearCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }
}
