package com.ixlavik.lingdo.lib.log;

/**
 * The SDK's log switch, set from SdkConfig's debug switch when the environment loads.
 */
public final class SdkLog {

    public static boolean enabled;

    private SdkLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
