/*
 * A null-safe non-emptiness check that is true only for a non-null string of length above zero.
 */
package com.ixlavik.lingdo.lib.utils;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
