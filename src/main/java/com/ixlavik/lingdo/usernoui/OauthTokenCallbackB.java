/*
 * Parses the reply to the redirect GET as JSON and passes result.token_key and result.token_secret
 * to onModulePluginSuccessAction with 0. A request failure is sent as an ERROR PluginResult
 * carrying error.toString() to the outer listener, if present.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;

import org.json.JSONObject;

final class OauthTokenCallbackB implements ResponseCallback {
	final OauthRedirectHandlerB outer;
	
	OauthTokenCallbackB(OauthRedirectHandlerB o) {
		this.outer = o;
	}

	@Override
	public final void onSuccess(Object response) {
		try {
			JSONObject json = new JSONObject(response.toString());
			json = json.getJSONObject("result");
			this.outer.plugin.onModulePluginSuccessAction(json.getString("token_key"), json.getString("token_secret"), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFail(ResponseError error) {
		if (this.outer.listener != null) {
			this.outer.listener.onHandlePluginResult(new PluginResult(Status.ERROR, error.toString()));
		}
	}
}
