/*
 * Performs the verify_credentials login synchronously on the thread that calls run. It builds a
 * GET with SDK version, game version, channel, init and sign_version parameters, runs it with
 * CredentialsResponseHandler as the retry policy, and parses the reply into an Account. Every
 * outcome sets plugin.loggedIn and commits the IsAuthorized session flag before any callback
 * fires. Success notifies the callback and then plugin.onAccountRetrieveSucceeded, while errors
 * reach only the callback, if one was given.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.AppUtils;
import com.ixlavik.lingdo.manager.bean.Account;

import java.util.HashMap;

/**
 * 异步登录
 */
final class LoginTask implements Runnable {
	LoginTask(UserLoginPlugin plugin, boolean initFlag, boolean allowRetry,
			UserLoginPlugin.LoginCallback callback) {
		this.plugin = plugin;
		this.initFlag = initFlag;
		this.allowRetry = allowRetry;
		this.callback = callback;
	}

	@Override
	public final void run() {
		plugin.dlogCustomTrack("login");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sdk_version", "2.0");
		params.put("game_version",
				AppUtils.getGameVersion(plugin.context));
		params.put("channel_id",
				SessionConfig.getInstance().getChannelId());
		// init is "1" when the task was created with initFlag true, otherwise "0".
		params.put("init", initFlag ? "1" : "0");
		params.put("sign_version", "0");

		CredentialsResponseHandler responseHandler = new CredentialsResponseHandler(this);
		// The flag value 257 is used both to build the URL and, below, on the builder itself.
		String path = RequestClient.Builder.buildUrl("account/verify_credentials", 257);
		RequestClient.Builder builder = new RequestClient.Builder();
		builder.setMethod("GET");
		builder.setFlags(257);
		builder.setTimeout(15000L);
		builder.setUrl(path);
		builder.setParams(params);
		builder.setRetryPolicy(responseHandler);
		// execute returns the HttpResult directly, after any retries the policy requested, so run
		// blocks its thread until the request finishes.
		HttpResult result = builder.build().execute(RequestClient.getClient());

		final Object object = new ResponseWrapper(result)
				.parseByClass(Account.class);

		if (object instanceof ResponseError) {
			this.plugin.loggedIn = false;
			SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
			SessionConfig.getInstance().commit();
			// 401 且允许重试时由 CredentialsResponseHandler 重新授权
			if (((result.statusCode != 401) || (!allowRetry))
					&& this.callback != null) {
				DebugLog.debug("UserLoginPlugin",
						"getAccountInfo servererror");
				ResponseError localResponseError = (ResponseError) object;
				// An error with status 401 reaches here only when allowRetry is false, and it then
				// gets the generic server_error message in place of the server's.
				if (result.statusCode == 401) {
					localResponseError.message = this.plugin
							.getString("server_error");
				}
				this.callback.onLoginError(localResponseError);
			}
		} else if (object != null) {
			this.plugin.loggedIn = true;
			SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(true));
			SessionConfig.getInstance().commit();
			Account account = (Account) object;
			if (this.callback != null) {
				this.callback.onLoginSuccess(account);
			}
			// This runs after the callback, and it also runs when no callback was given.
			this.plugin.onAccountRetrieveSucceeded(account);
		} else {
			// The reply parsed into neither an error nor an Account, so it is handled as a failure
			// with the server_error message.
			DebugLog.debug("UserLoginPlugin",
					"getAccountInfo object is null");
			this.plugin.loggedIn = false;
			SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
			SessionConfig.getInstance().commit();
			DebugLog.error("UserLoginPlugin", "\u8fd4\u56deverify_credentials\u4e3a\u7a7a");
			if (this.callback != null) {
				ResponseError error = new ResponseError();
				error.message = this.plugin.getString("server_error");
				this.callback.onLoginError(error);
			}
		}
	}

	final UserLoginPlugin plugin;
	final boolean initFlag;
	final boolean allowRetry;
	final UserLoginPlugin.LoginCallback callback;

}
