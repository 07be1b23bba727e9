/*
 * Handles the OAuth outcome of a guest sign-in. On success it stores the token pair twice,
 * encrypted under plugin.guestKey in GuestAccountStore and through plugin.saveToken. It then
 * fetches account info with a GuestAccountCallback, init true and 401 retry off. On failure it
 * sends an ERROR PluginResult to the result handler when one is set.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.OAuthMachine;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.usernoui.store.GuestAccountStore;

// 游客登陆
final class GuestLoginCallback implements OAuthMachine.OAuthCallback {
	final UserLoginPlugin plugin;
	
	GuestLoginCallback(UserLoginPlugin p) {
		this.plugin = p;
	}

	@Override
	public final void onSuccess2(String accessToken, String tokenSecret) {
		DebugLog.debug("UserLoginPlugin", "onSuccess()");
		GuestAccountStore.getInstance(plugin.context).saveAccount(plugin.guestKey, accessToken, tokenSecret);
		plugin.saveToken(accessToken, tokenSecret);
		plugin.getGuestAccountInfo(new GuestAccountCallback(this), true, false);
	}

	@Override
	public final void onFailure(ResponseError error) {
		DebugLog.debug("UserLoginPlugin", "onFail()->error:" + error);
		if (plugin.resultHandler != null) {
			plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR));
		}
	}
}
