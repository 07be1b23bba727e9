/*
 * Reads brand, model, screen size, OS version and SIM operator name from the device when
 * constructed. getMap reports only the *_server fields, which are not set in this class and stay
 * null until other code fills them.
 */
package com.calbedex.track;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/** 本机硬件信息；*_server 为服务器(s/ua_e)规范化后的值，上报时使用 */
class HardwareBean {

	public String device_brand;
	public String device_model;
	public String resolution;
	public String os_version;
	public String operators;

	public String device_brand_server;
	public String device_model_server;
	public String resolution_server;
	public String os_server;
	public String os_version_server;
	public String operators_server;

	HardwareBean(Context context) {
		device_brand = Build.BRAND;
		device_model = Build.MODEL;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel size in the current orientation, width first, e.g. 1080 by 1920 gives "1080x1920".
		resolution = dm.widthPixels + "x" + dm.heightPixels;
		os_version = Build.VERSION.RELEASE;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives "" when there is no TelephonyManager or no operator name, so the field is never
		// null.
		operators = tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
	}

	Map<String, Object> getMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The raw device fields never go into the map; only their server-side counterparts do.
		map.put("device_brand", device_brand_server);
		map.put("device_model", device_model_server);
		map.put("resolution", resolution_server);
		map.put("os", os_server);
		map.put("os_version", os_version_server);
		map.put("operators", operators_server);
		return map;
	}
}
