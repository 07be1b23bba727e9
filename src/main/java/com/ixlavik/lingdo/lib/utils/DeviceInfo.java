package com.ixlavik.lingdo.lib.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixlavik.lingdo.lib.net.SessionConfig;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * What the SDK sends about the device. The getters without a Context use the session's.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The platform's device id (ANDROID_ID). */
    public static String getDeviceIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The hex MD5 of the device id. */
    public static String getUdid(Context context) {
        return DigestUtils.md5Hex(String.valueOf(getDeviceIdentifier(context)));
    }

    /** The IMEI, or "" where the app may not read it. */
    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (Exception e) {
            return "";
        }
    }

    /** "widthxheight" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** The highest frequency of the first CPU in kHz, or "" where the system doesn't say. */
    public static String getCpuFrequency() {
        try {
            return Utils.readStream(new FileInputStream(new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The first Google account's name, or "". */
    public static String getGoogleAccount() {
        Account[] accounts = AccountManager.get(SessionConfig.getInstance().getContext()).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : "";
    }

    /** The phone number, or "" where the app may not read it. */
    public static String getPhoneNumber() {
        try {
            return ((TelephonyManager) SessionConfig.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Exception e) {
            return "";
        }
    }
}
