/*
 * Wraps one private SharedPreferences file for string and long values. init must be called with a
 * context and file name before any other method, because each call opens the file from those
 * static fields.
 */
package com.calvenex.ifdb.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static Context appContext;
    private static String prefsName;

    public static void init(Context context, String name) {
        appContext = context;
        prefsName = name;
    }

    public static void putString(String key, String value) {
        SharedPreferences preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }
    public static void putLong(String key, long value) {
        appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static String getString(String key, String defaultValue) {
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Returns an empty string when the key is missing.
     */
    public static String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public static long getLong(String key, long defaultValue) {
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

}
