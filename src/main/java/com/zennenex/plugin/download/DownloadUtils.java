/*
 * Static helpers: a permission check covering the calling process or this app, and a percent
 * clamp.
 */
package com.zennenex.plugin.download;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DownloadUtils {
    private DownloadUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Clamps a computed percent to 0..100. */
    public static long toPercent(long percent) {
        // For example, 130 gives 100 and -5 gives 0.
        return Math.max(0L, Math.min(100L, percent));
    }
}
