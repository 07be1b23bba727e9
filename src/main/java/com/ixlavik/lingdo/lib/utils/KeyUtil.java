package com.ixlavik.lingdo.lib.utils;

import android.content.Context;

public final class KeyUtil {

    private KeyUtil() {
    }

    /** The DES key of this device's local files: its udid. */
    public static String getLocalKey(Context context) {
        return DeviceInfo.getUdid(context);
    }
}
