/*
 * Persists basic configuration values in a private SharedPreferences file through static helpers.
 * init must run before any put, get or remove, because every helper uses the static prefs field
 * that init sets. Writes use commit, so each call blocks until the value is stored. Missing keys
 * read back as null, false or -1.
 */
package com.ixlavik.lingdo.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基础配置永久化存取
 */
public final class BasicConfigPrefs {

    private static final String PREF_NAME = "dgc_basic_config";

    /**
     * Null until init runs; calling any helper earlier throws NullPointerException.
     */
    private static SharedPreferences prefs = null;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putString2(String key, String str) {
        // commit writes synchronously, and its boolean result is not returned to the caller.
        prefs.edit().putString(key, str).commit();
    }

    public static void putBoolean2(String key, boolean flag) {
        prefs.edit().putBoolean(key, flag).commit();
    }

    private static void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    private static void putFloat2(String key, float value) {
        prefs.edit().putFloat(key, value).commit();
    }

    public static void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    private static int getInt(String key) {
        // -1 is the default for missing int, float and long keys, so a stored -1 cannot be told
        // apart from an absent key.
        return prefs.getInt(key, -1);
    }

    private static float getFloat(String key) {
        return prefs.getFloat(key, -1);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, -1);
    }

    public static void remove2(String key) {
        prefs.edit().remove(key).commit();
    }
}
