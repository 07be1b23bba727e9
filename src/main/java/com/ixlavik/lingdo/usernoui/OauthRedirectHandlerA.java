/*
 * Takes the first step of an OAuth redirect login. On an OK result it reads "path" and
 * "login_platform" from the map value and saves login_platform into plugin.pendingToken. It then
 * issues a GET to that path with no parameters and lets OauthTokenCallbackA handle the reply. Any
 * other status is forwarded unchanged to the listener.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Map;

final class OauthRedirectHandlerA implements ResultCallback {
	final UserLoginPlugin plugin;
	final ResultCallback listener;
	
	OauthRedirectHandlerA(UserLoginPlugin up, ResultCallback cb) {
		plugin = up;
		listener = cb;
	}

	@Override
	public final void onHandlePluginResult(PluginResult pr) {
		if (Status.OK == pr.getStatus()) {
			Map<String, String> step = (Map<String, String>) pr.getValue();
			String url = step.get("path");
			plugin.pendingToken = step.get("login_platform");
			plugin.requestOauth("GET", url, new HashMap(), new OauthTokenCallbackA(this));
		} else {
			listener.onHandlePluginResult(pr);
		}
	}
}
