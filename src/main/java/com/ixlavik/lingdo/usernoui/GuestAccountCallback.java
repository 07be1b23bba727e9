/*
 * Receives the account-info result that follows a guest sign-in. On failure it logs and sends an
 * ERROR PluginResult to the plugin's result handler when one is set. On success it logs the player
 * id and passes the account to setTrackEvent with false.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.manager.bean.Account;

final class GuestAccountCallback implements UserLoginPlugin.LoginCallback {
	final GuestLoginCallback outer;
	
	GuestAccountCallback(GuestLoginCallback g) {
		this.outer = g;
	}

	@Override
	public final void onLoginError(ResponseError error) {
		DebugLog.debug("UserLoginPlugin", "onFail()->error:" + error);
		if (outer.plugin.resultHandler != null) {
			outer.plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR));
		}
	}

	@Override
	public final void onLoginSuccess(Account account) {
		DebugLog.debug("UserLoginPlugin", "account.player.id=" + account.player.id);
		outer.plugin.setTrackEvent(account, false);
	}
}
