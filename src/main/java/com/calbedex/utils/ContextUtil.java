/*
 * Static helpers over a Context: the current connection state, whether a package is installed, and
 * the MD5 of a package's signing certificate.
 */
package com.calbedex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;

public class ContextUtil {

	private ContextUtil() {
	}

	/** 当前是否有可用的网络连接 */
	public static boolean isServerReachable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Reports only the local connection state; no request goes to any server.
		return info != null && info.isConnected();
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 应用签名证书的 MD5（十六进制）；应用不存在时返回 null */
	public static String md5Sign(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed, then encoded in hex by DESUtils.Byte2Hex. Any
			// exception here returns null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			return DESUtils.Byte2Hex(digest);
		} catch (Exception e) {
			return null;
		}
	}
}
