/*
 * Returns ANDROID_ID when it is non-empty. Otherwise it returns a random UUID that is generated
 * once and stored in the "calbedex_udid" preferences, so later calls get the same value.
 */
package com.calbedex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** 设备唯一标识：ANDROID_ID，取不到时用保存下来的 UUID */
public class UDIDUtil {

	private UDIDUtil() {
	}

	public static String getUdid(Context context) {
		String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(udid)) {
			return udid;
		}
		SharedPreferences sp = context.getSharedPreferences("calbedex_udid", Context.MODE_PRIVATE);
		udid = sp.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			// commit writes synchronously, so the UUID is stored before it is returned.
			sp.edit().putString("udid", udid).commit();
		}
		return udid;
	}
}
