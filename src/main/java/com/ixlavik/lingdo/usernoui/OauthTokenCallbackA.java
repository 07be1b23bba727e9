/*
 * Reads the token pair from the second OAuth step. The response text is parsed as JSON, and
 * result.token_key and result.token_secret go to onModulePluginSuccessAction with 0. A failure
 * becomes an ERROR PluginResult with the error's text, sent to the outer handler's listener when
 * it is set.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;

import org.json.JSONObject;

final class OauthTokenCallbackA implements ResponseCallback {
	final OauthRedirectHandlerA outer;
	
	OauthTokenCallbackA(OauthRedirectHandlerA o) {
		this.outer = o;
	}
	
	@Override
	public final void onSuccess(Object response) {
		try {
			JSONObject json = new JSONObject(response.toString());
			json = json.getJSONObject("result");
			outer.plugin.onModulePluginSuccessAction(json.getString("token_key"), json.getString("token_secret"), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFail(ResponseError error) {
		if (outer.listener != null) {
			outer.listener.onHandlePluginResult(new PluginResult(Status.ERROR, error.toString()));
		}
	}
}
