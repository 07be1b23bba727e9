/*
 * Takes a snapshot of connectivity when constructed; getMap reports it under the key "network".
 */
package com.calbedex.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/** 当前网络类型(wifi/mobile；无网络为 none)，每个事件重新读取 */
class NetworkStateBean {

	private String network = "none";

	NetworkStateBean(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// Any connected type other than TYPE_WIFI, ethernet for example, is reported as
			// "mobile". No network or a disconnected one keeps "none".
			network = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		}
	}

	Map<String, Object> getMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("network", network);
		return map;
	}
}
