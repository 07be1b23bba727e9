/*
 * Completes a login once the open id and session id arrive. It may record the account in
 * LedouAccountStore and fills plugin.thirdPartyInfo from the player. It then builds the JSON login
 * result from the ids, player fields, gameUid and an optional login_type, and logs tracking
 * events. An OK PluginResult goes to plugin.resultHandler before the login listener is invoked. On
 * failure the plugin is marked logged out, IsAuthorized false is committed, and a bare ERROR
 * result is sent.
 */
package com.ixlavik.lingdo.usernoui;

import android.text.TextUtils;

import com.ixlavik.lingdo.lib.json.JsonObject2;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.manager.bean.Account;
import com.ixlavik.lingdo.usernoui.bean.LedouAccounts;
import com.ixlavik.lingdo.manager.bean.SocialLoginId;
import com.ixlavik.lingdo.usernoui.store.LedouAccountStore;

final class OpenIdCallback implements ResponseCallback {
	OpenIdCallback(UserLoginPlugin plugin, Account account) {
		this.plugin = plugin;
		this.account = account;
	}

	@Override
	public final void onSuccess(Object result) {
		DebugLog.info("UserLoginPlugin", "Open id & session id are got.");

		SocialLoginId socialLoginId = (SocialLoginId) result;
		if (SdkConfig.isOnlineMode()) {
			// The account is added to the store only in online mode with loginMode 1. The username
			// is the phone when the player has one and the nickname starts with "player", and the
			// nickname otherwise. Example: phone set with nickname "player123" stores the phone,
			// while nickname "Ann" stores "Ann".
			if (this.plugin.loginMode == 1) {
				LedouAccounts localLedouAccounts3 = new LedouAccounts();
				if ((TextUtils.isEmpty(this.account.player.phone))
						|| (!this.account.player.nickname.startsWith("player")))
					localLedouAccounts3.username = this.account.player.nickname;
				else {
					localLedouAccounts3.username = this.account.player.phone;
				}
				localLedouAccounts3.appkey = SessionConfig.getInstance().getConsumerKey();
				localLedouAccounts3.openid = socialLoginId.openid;
				localLedouAccounts3.token = this.plugin.userHelper.getToken();
				LedouAccountStore.getInstance().addAccount(localLedouAccounts3);
			}
		}

		// For loginType 1 an entry keyed by plugin.loginName is added to the store. The secret is
		// then set on the same object, which is saved through saveAccount with the plugin context.
		if (this.plugin.loginType == 1) {
			LedouAccounts localLedouAccounts2 = new LedouAccounts();
			localLedouAccounts2.username = this.plugin.loginName;
			localLedouAccounts2.appkey = SessionConfig.getInstance().getConsumerKey();
			localLedouAccounts2.openid = socialLoginId.openid;
			localLedouAccounts2.token = this.plugin.userHelper.getToken();
			LedouAccountStore.getInstance().addAccount(localLedouAccounts2);
			localLedouAccounts2.token = this.plugin.userHelper.getToken();
			localLedouAccounts2.secret = this.plugin.userHelper.getSecret();
			LedouAccountStore.getInstance()
					.saveAccount(this.plugin.context, localLedouAccounts2);
		}

		// The fields are filled from player data by the code, not by their names: secret gets the
		// avatar URL, openId the nickname and token the player id.
		this.plugin.thirdPartyInfo = new UserLoginPlugin.ThirdPartyInfo();
		this.plugin.thirdPartyInfo.secret = this.account.player.avatar_url;
		this.plugin.thirdPartyInfo.openId = this.account.player.nickname;
		this.plugin.thirdPartyInfo.token = this.account.player.id;

		JsonObject2 localJsonObject2 = new JsonObject2();
		localJsonObject2.put("extra_info", this.plugin.extraInfo);
		// The game id comes from plugin.account, while the player fields come from the account
		// handed to this callback.
		localJsonObject2.put("game_id", this.plugin.account.game.id);
		localJsonObject2.put("open_id", socialLoginId.openid);
		localJsonObject2.put("session_id", socialLoginId.sessionid);

		localJsonObject2.put("avatarUrl", this.account.player.avatar_url);
		localJsonObject2.put("username", this.account.player.nickname);
		localJsonObject2.put("nickname", this.account.player.nick_name);
		localJsonObject2.put("userID", this.account.player.id);
		localJsonObject2.put("gameUid", this.plugin.gameUid);
		// For loginMode 6 with a pendingToken, "weixin" maps to login_type 10 and "qq" to 9, and
		// each is also saved in BasicConfigPrefs. Any other token adds no login_type. pendingToken
		// is cleared either way, so it is used once.
		if ((this.plugin.loginMode == 6)
				&& (!TextUtils.isEmpty(this.plugin.pendingToken))) {
			if (this.plugin.pendingToken.equals("weixin")) {
				localJsonObject2.put("login_type", Integer.valueOf(10));
				BasicConfigPrefs.putString2("login_type", "weixin");
			} else if (this.plugin.pendingToken.equals("qq")) {
				localJsonObject2.put("login_type", Integer.valueOf(9));
				BasicConfigPrefs.putString2("login_type", "qq");
			}
			this.plugin.pendingToken = null;
		}

		// loginMode 8 sets login_type 8 and saves "guest".
		if (this.plugin.loginMode == 8) {
			localJsonObject2.put("login_type", Integer.valueOf(8));
			BasicConfigPrefs.putString2("login_type", "guest");
		}
		// loginMode 3 records a register event ahead of the login event.
		if (3 == this.plugin.loginMode) {
			this.plugin.dlogRegisterTrack(this.account.player.id,
					socialLoginId.openid, this.plugin.account.game.id);
		}
		this.plugin.dlogLoginTrack(this.account.player.id,
				socialLoginId.openid, this.plugin.account.game.id);
		PluginResult localPluginResult = new PluginResult(
				PluginResult.Status.OK, localJsonObject2);

		// Without a resultHandler no result is sent, but the login listener still runs below.
		if (this.plugin.resultHandler != null) {
			this.plugin.resultHandler.onHandlePluginResult(localPluginResult);
			DebugLog.debug("UserLoginPlugin", "login response result:"
					+ localPluginResult.getText());
		}

		this.plugin.invokeOnLoginListener();
	}

	@Override
	public final void onFail(ResponseError paramResponseError) {
		// The failure path does not invoke the login listener.
		this.plugin.loggedIn = false;
		SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
		SessionConfig.getInstance().commit();
		if (this.plugin.resultHandler != null) {
			this.plugin.resultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR));
		}
		DebugLog.error("UserLoginPlugin", "get openid error:"
				+ paramResponseError.toString());
	}

	final UserLoginPlugin plugin;
	final Account account;
}
