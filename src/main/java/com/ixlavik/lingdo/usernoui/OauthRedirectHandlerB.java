/*
 * On an OK result, reads "path" and "login_platform" from the result's map and saves
 * login_platform into plugin.pendingToken. It then sends a GET to that path with empty parameters,
 * and OauthTokenCallbackB receives the reply. Any other status goes unchanged to the listener.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Map;

final class OauthRedirectHandlerB implements ResultCallback {
	final UserLoginPlugin plugin;
	final ResultCallback listener;
	
	OauthRedirectHandlerB(final UserLoginPlugin up, final ResultCallback cb) {
		plugin = up;
		listener = cb;
	}

	@Override
	public final void onHandlePluginResult(PluginResult pr) {
		if (Status.OK == pr.getStatus()) {
			Map<String, String> step = (Map<String, String>) pr.getValue();
			String url = step.get("path");
			plugin.pendingToken = step.get("login_platform");
			plugin.requestOauth("GET", url, new HashMap(), new OauthTokenCallbackB(this));
		} else {
			this.listener.onHandlePluginResult(pr);
		}
	}
}
