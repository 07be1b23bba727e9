/*
 * Static lookups of an installed package by name through the PackageManager. They report whether
 * it is installed and give the MD5 hex of its signing certificate; a missing package gives false
 * or null.
 */
package com.ixlavik.lingdo.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.commons.codec.digest.DigestUtils;

public final class PackageUtil {

    private PackageUtil() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The hex MD5 of the package's signing certificate, or null when it isn't installed. */
    public static String getSignatureDigest(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first entry of signatures is hashed, so for a package with several signers
            // the digest covers just that one.
            return DigestUtils.md5Hex(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
