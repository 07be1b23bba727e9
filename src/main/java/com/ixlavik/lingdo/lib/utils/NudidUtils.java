package com.ixlavik.lingdo.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class NudidUtils {

    private NudidUtils() {
    }

    /** A random id made on the first call and kept in the app's preferences. */
    public static synchronized String getNudid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("nudid", Context.MODE_PRIVATE);
        String nudid = prefs.getString("nudid", null);
        if (nudid == null) {
            nudid = UUID.randomUUID().toString();
            prefs.edit().putString("nudid", nudid).commit();
        }
        return nudid;
    }
}
