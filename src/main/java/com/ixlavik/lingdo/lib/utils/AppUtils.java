/*
 * Static helpers for the game's own package: they read its version name from the package manager
 * and hand an apk file to the system installer through a VIEW intent.
 */
package com.ixlavik.lingdo.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public final class AppUtils {

    private AppUtils() {
    }

    /** The game's versionName, or "" when it has none. */
    public static String getGameVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the system installer on the apk. */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Without this flag, a context that is not an Activity, such as the application context,
        // cannot start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
