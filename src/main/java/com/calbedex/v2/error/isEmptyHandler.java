/*
 * Each public method names a row's required columns. required returns null at the first empty one;
 * otherwise it returns the same map, unchanged. These columns come from AssembleHandler: appKey
 * and deviceId from head, vUsersid and vGameId from player.
 */
package com.calbedex.v2.error;

import android.text.TextUtils;

import java.util.LinkedHashMap;

/** Checks a row's required columns: null when one is empty (the row is not sent), else the row. */
public class isEmptyHandler {

    public static LinkedHashMap<String, Object> DeviceStartIsEmpty(LinkedHashMap<String, Object> map) {
        return required(map, "appKey", "deviceId");
    }

    public static LinkedHashMap<String, Object> PlayerLoginIsEmpty(LinkedHashMap<String, Object> map) {
        return required(map, "vUsersid", "vGameId");
    }

    public static LinkedHashMap<String, Object> PlayerLogoutIsEmpty(LinkedHashMap<String, Object> map) {
        return required(map, "vUsersid", "vGameId");
    }

    private static LinkedHashMap<String, Object> required(LinkedHashMap<String, Object> map, String... keys) {
        for (String key : keys) {
            Object value = map.get(key);
            // Non-strings are judged by toString, so a number is never empty.
            if (value == null || TextUtils.isEmpty(value.toString())) {
                return null;
            }
        }
        return map;
    }
}
