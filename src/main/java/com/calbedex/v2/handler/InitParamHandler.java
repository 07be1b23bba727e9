/*
 * Holds the values that head every row, in package-private static fields read by
 * AssembleHandler.head. init overwrites all of them except gameUid, which only setGameUid sets.
 */
package com.calbedex.v2.handler;

import android.content.Context;
import android.os.Build;

/** The values given at initApi, and the device, that head every row. */
public class InitParamHandler {

    static String appId;
    static String appKey;
    static String channelId;
    static String deviceId;
    static String sdkVersion;
    static String gameUid;
    static String model;
    static String osVersion;

    /**
     * Model and OS version are captured here, once per init, rather than for each row.
     */
    public static void init(Context context, String appId, String appKey, String channelId, String deviceId,
            String sdkVersion) {
        InitParamHandler.appId = appId;
        InitParamHandler.appKey = appKey;
        InitParamHandler.channelId = channelId;
        InitParamHandler.deviceId = deviceId;
        InitParamHandler.sdkVersion = sdkVersion;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    /**
     * Not touched by init, so the uid set here survives a later init.
     */
    public static void setGameUid(String uid) {
        gameUid = uid;
    }
}
