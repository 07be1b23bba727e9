package com.ixlavik.lingdo.dlog;

import android.app.ActivityManager;

/**
 * Tells whether this app's process is in the foreground.
 */
final class AppStateMonitor {

    private AppStateMonitor() {
    }

    static boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
