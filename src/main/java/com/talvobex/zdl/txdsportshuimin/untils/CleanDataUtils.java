/*
 * Measures and empties the app's internal cache directory and, while external storage is mounted,
 * the external one too. Both walk the directory tree recursively. Sizing sums file lengths in
 * bytes and formats the total in units of 1024, while clearing keeps the top directories
 * themselves.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Cache helper: measures and clears the app's cache directories.
 */
public class CleanDataUtils {

    /**
     * 获取缓存大小，如 "0.00K"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while external storage is mounted, which matches
        // clearAllCache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or when access is denied; nothing is deleted
        // then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            // Runs after the recursive call, so a subdirectory is already emptied when delete() is
            // tried; delete() removes only empty directories.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    // 字节数格式化为 K / M / G / T，保留两位小数
    private static String getFormatSize(double size) {
        // Example: 1,572,864 bytes gives 1536 K, which is not below 1024, so the result is 1.5 M,
        // printed as "1.50M"; 512 bytes prints as "0.50K".
        double kiloByte = size / 1024;
        if (kiloByte < 1024) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1024) {
            return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        double teraByte = gigaByte / 1024;
        return new BigDecimal(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }
}
