/*
 * Fetches the signed-in account's basic info over HTTP and turns the outcome into login state. A
 * parsed Account sets plugin.loggedIn, stores IsAuthorized as true in SessionConfig and notifies
 * the callback and then the plugin. An error or an empty parse clears both flags and reports
 * failure. As a Runnable, the blocking request runs on whatever thread executes it, and the
 * constructor's two flags set the query and decide whether a 401 is reported.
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
import java.util.Map;

final class AccountInfoFetcher implements Runnable {
	final UserLoginPlugin plugin;
	/**
	 * Sent as the "init" query parameter, "1" when true and "0" when false.
	 */
	final boolean init;
	final boolean allowRetry;
	final UserLoginPlugin.LoginCallback callback;
	
	AccountInfoFetcher(UserLoginPlugin up, boolean co, boolean ar, UserLoginPlugin.LoginCallback ccb) {
		plugin = up;
		init = co;
		allowRetry = ar;
		callback = ccb;
	}

	@Override
	public final void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sdk_version", "2.0");
		params.put("game_version", AppUtils.getGameVersion(plugin.context));
		params.put("channel_id", SessionConfig.getInstance().getChannelId());
		params.put("init", init ? "1" : "0");
		// The same flags value is passed to buildUrl here and to setFlags below.
		String url = RequestClient.Builder.buildUrl("account/basic_info", 257);

		RequestClient.Builder builder = new RequestClient.Builder();
		builder.setMethod("GET");
		builder.setFlags(257);
		builder.setTimeout(15000L);
		builder.setUrl(url);
		builder.setParams(params);
		HttpResult response = builder.build().execute(RequestClient.getClient());

		ResponseWrapper wrapper = new ResponseWrapper(response);
		// The parse yields a ResponseError, an Account or null, and each branch commits
		// IsAuthorized before any callback runs, so listeners already see the stored flag.
		Object result = wrapper.parseByClass(Account.class);
		if (result instanceof ResponseError) {
			plugin.loggedIn = false;
			SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
			SessionConfig.getInstance().commit();
			// a 401 is left silent when a retry is allowed
			if (response.statusCode != 401 || !allowRetry) {
				if (callback != null) {
					callback.onLoginError((ResponseError) result);
				}
			}
		} else if (result != null) {
			plugin.loggedIn = true;
			SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(true));
			SessionConfig.getInstance().commit();
			Account ac = (Account) result;
			if (callback != null) {
				callback.onLoginSuccess(ac);
			}
			plugin.onAccountRetrieveSucceeded(ac);
		} else {
			plugin.loggedIn = false;
			SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
			SessionConfig.getInstance().commit();
			DebugLog.error("UserLoginPlugin", "返回verify_credentials为空");
			if (callback != null) {
				// A null parse still reaches the callback as a ResponseError built here with only
				// its message set.
				ResponseError error = new ResponseError();
				error.message = "登录失败，请重新登录";
				callback.onLoginError(error);
			}
		}
	}
}
