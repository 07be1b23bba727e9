/*
 * Static checks of the device's active network, read from the ConnectivityManager: whether it is
 * connected, and whether it is Wi-Fi.
 */
package com.ixlavik.lingdo.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        if (!isNetworkAvailable(context)) {
            return "none";
        }
        // This line is reached only after a connected network was seen, and any type other than
        // Wi-Fi, such as Ethernet, is reported as "mobile".
        return activeNetwork(context).getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
