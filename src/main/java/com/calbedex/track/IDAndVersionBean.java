/*
 * Reads the package name and its versionName when constructed. Callers set the other fields.
 * getMap includes only the fields that are non-null.
 */
package com.calbedex.track;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** 应用标识与版本：consumerkey(appId)、渠道、版本、包名、区服 */
class IDAndVersionBean {

	public String consumerkey;
	public String cid;
	public String app_version;
	public String gpak;
	public String sdk_version;
	public Integer worldid;
	public Integer gid;

	IDAndVersionBean(Context context) {
		gpak = context.getPackageName();
		try {
			// If the lookup fails, app_version stays null and getMap leaves it out.
			app_version = context.getPackageManager().getPackageInfo(gpak, 0).versionName;
		} catch (Exception e) {
		}
	}

	Map<String, Object> getMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		put(map, "consumerkey", consumerkey);
		put(map, "cid", cid);
		put(map, "app_version", app_version);
		put(map, "gpak", gpak);
		put(map, "sdk_version", sdk_version);
		put(map, "worldid", worldid);
		put(map, "gid", gid);
		return map;
	}

	private static void put(Map<String, Object> map, String key, Object value) {
		// A null leaves the key absent instead of mapping it to null. CheckParamUtil's isEmpty
		// treats the two cases alike.
		if (value != null) {
			map.put(key, value);
		}
	}
}
