/*
 * Account-info callback for the platform login. Any error falls back to a guest login through
 * ledouGuestLogin, while success logs the player id and calls setTrackEvent with false.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.manager.bean.Account;
import com.ixlavik.lingdo.lib.utils.DebugLog;

final class LedouLoginCallback implements UserLoginPlugin.LoginCallback {
	final UserLoginPlugin plugin;

	LedouLoginCallback(UserLoginPlugin p) {
		this.plugin = p;
	}

	@Override
	public final void onLoginError(ResponseError error) {
		this.plugin.ledouGuestLogin();
	}

	@Override
	public final void onLoginSuccess(Account account) {
		DebugLog.debug("UserLoginPlugin", "account.player.id=" + account.player.id);
		plugin.setTrackEvent(account, false);
	}
}
