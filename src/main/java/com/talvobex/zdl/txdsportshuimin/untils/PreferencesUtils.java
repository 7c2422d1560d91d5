/*
 * Reads and writes strings in one private SharedPreferences file. Both methods open the same file
 * by name, so a value saved by putString is read back by getString under the same key.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper (string values only).
 */
public class PreferencesUtils {

    /** 保存的SharedPreferences文件 */
    private static final String PREFERENCE_NAME = "txdsportshuimin";

    /**
     * 读取，不存在时返回null
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * 保存
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded, and that result is
        // passed straight to the caller.
        return sp.edit().putString(key, value).commit();
    }
}
