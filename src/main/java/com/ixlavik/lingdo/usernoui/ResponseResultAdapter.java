/*
 * Adapts a network ResponseCallback to a plugin ResultCallback. A String response becomes an OK
 * PluginResult carrying that string, any other response type becomes an ERROR with no value, and a
 * failure becomes an ERROR carrying the error's message. Both error paths are logged first.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;

final class ResponseResultAdapter implements ResponseCallback {
	final UserLoginPlugin plugin;
	final com.ixlavik.lingdo.plugin.ResultCallback listener;
	
	ResponseResultAdapter(UserLoginPlugin up, com.ixlavik.lingdo.plugin.ResultCallback cb) {
		this.plugin = up;
		this.listener = cb;
	}

	@Override
	final public void onSuccess(Object response) {
		// A null response is not a String, so it also takes the ERROR branch.
		if (response instanceof String) {
			listener.onHandlePluginResult(new PluginResult(Status.OK, (String) response));
		} else {
			DebugLog.error("UserLoginPlugin", "返回数据有误");
			listener.onHandlePluginResult(new PluginResult(Status.ERROR));
		}
	}

	@Override
	final public void onFail(final ResponseError error) {
		DebugLog.error("UserLoginPlugin", "返回数据有误" +  error.toString());
		listener.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.message));
	}
}
