/*
 * Wraps one private SharedPreferences file named at construction. Each put opens its own editor
 * and applies it, which updates memory at once and writes to disk in the background.
 */
package com.brilator.sgycl.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over one SharedPreferences file.
 */
public class SPUtils {

    private final SharedPreferences preferences;

    public SPUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
