package com.kongzue.baseframework.util;

// Stand-in for the baseframework Preferences: each group is one SharedPreferences file.

import android.content.Context;

public class Preferences {

    private static final Preferences INSTANCE = new Preferences();

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public String getString(Context context, String group, String key) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, "");
    }

    public void set(Context context, String group, String key, String value) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void cleanAll(Context context, String group) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
