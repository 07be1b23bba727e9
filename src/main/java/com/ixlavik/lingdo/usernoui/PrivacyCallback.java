/*
 * Stores the privacy-info response on the plugin, then copies has_password from the player given
 * at construction over the response's own value. On failure an empty PrivacyInfo is stored
 * instead, so plugin.privacyInfo is assigned after either outcome.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.manager.bean.Player;
import com.ixlavik.lingdo.usernoui.bean.PrivacyInfo;

final class PrivacyCallback implements ResponseCallback {
	PrivacyCallback(UserLoginPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	@Override
	public final void onSuccess(Object result) {
		DebugLog.info("UserLoginPlugin", "Privacy info are got.");
		this.plugin.privacyInfo = ((PrivacyInfo) result);
		this.plugin.privacyInfo.has_password = this.player.has_password;
	}

	@Override
	public final void onFail(ResponseError paramResponseError) {
		this.plugin.privacyInfo = new PrivacyInfo();
		DebugLog.error("UserLoginPlugin", "Get Privacy info error."
				+ paramResponseError.toString());
	}

	final UserLoginPlugin plugin;
	final Player player;
}
