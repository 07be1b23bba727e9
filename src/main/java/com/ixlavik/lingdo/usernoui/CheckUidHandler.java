/*
 * Handles the uid-check step of login. On an OK result it parses the text as JSON, stores
 * result.player_id as the plugin's gameUid and continues with requestOpenId for the same account.
 * A non-OK result goes unchanged to the plugin's resultHandler. A JSON parse failure is reported
 * there as an ERROR with the server_error string.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.manager.bean.Account;

import com.ixlavik.lingdo.lib.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * check玩家,游戏Uid
 * 
 */
final class CheckUidHandler implements ResultCallback {
	final UserLoginPlugin plugin;
	final Account account;

	CheckUidHandler(UserLoginPlugin plugin, Account account) {
		this.plugin = plugin;
		this.account = account;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if (PluginResult.Status.OK == result.getStatus()) {
			DebugLog.debug("UserLoginPlugin",
					"onAccountRetrieveSucceeded checkUid result:"
							+ result.getText());
			try {
				JSONObject localJSONObject = new JSONObject(result.getText());
				if (localJSONObject != null) {
					JSONObject resultJobject = localJSONObject
							.getJSONObject("result");
					// getJSONObject and getString throw JSONException when "result" or "player_id"
					// is missing, which ends in the catch below.
					plugin.gameUid = resultJobject.getString("player_id");
					DebugLog.debug("UserLoginPlugin",
							"result data json:"
									+ resultJobject.toString() + " | GameUid:"
									+ plugin.gameUid);
					// gameUid is set first because OpenIdCallback reads plugin.gameUid into the
					// login result JSON.
					plugin.requestOpenId(account);
				} else {
					plugin.resultHandler
							.onHandlePluginResult(new PluginResult(
									PluginResult.Status.ERROR, plugin
											.getString("server_error")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				plugin.resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, plugin
								.getString("server_error")));
			}
		} else {
			plugin.resultHandler.onHandlePluginResult(result);
		}
	}
}
