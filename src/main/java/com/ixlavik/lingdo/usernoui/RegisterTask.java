/*
 * Sends the account/register request synchronously and reports the outcome through plugin.post,
 * wrapping the callback in RegisterSuccessTask or RegisterFailTask. The POST parameters come from
 * the account type, account, password, channel, device identifier and nudid. An OAuth
 * Authorization header is computed for the built URL, and the reply is parsed into RegisterInfo.
 * When callback is null nothing is posted.
 */
package com.ixlavik.lingdo.usernoui;

import android.text.TextUtils;

import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.OAuthFactory;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.DeviceInfo;
import com.ixlavik.lingdo.usernoui.bean.RegisterInfo;

import java.util.HashMap;

/**
 * 异步注册
 */
final class RegisterTask implements Runnable {

	RegisterTask(UserLoginPlugin plugin, String accountType, String account,
			String verifyCode, String passwoed, ResponseCallback callback) {
		this.plugin = plugin;
		this.accountType = accountType;
		this.account = account;
		this.verifyCode = verifyCode;
		this.password = passwoed;
		this.callback = callback;
	}

	@Override
	public final void run() {
		plugin.dlogCustomTrack("register");

		String api = "account/register";
		HashMap<String, String> params = new HashMap<String, String>();

		if (!TextUtils.isEmpty(accountType)) {
			params.put("type", accountType);
		}

		// 类型 3 为手机注册
		if (!TextUtils.isEmpty(accountType) && accountType.equals("3")) {
			// Type "3" sends the account as mobile together with this task's verify code. Any
			// other or empty type sends it as nickname and leaves the task's verifyCode unused.
			params.put("mobile", account);
			params.put("verify_code", verifyCode);
		} else {
			params.put("nickname", account);
		}
		params.put("password", password);
		params.put("channel_id",
				SessionConfig.getInstance().getChannelId());
		params.put("device_identifier",
				DeviceInfo.getDeviceIdentifier(plugin.context));
		params.put("nudid", SessionConfig.getInstance().getNudid());
		params.put("sign_version", "0");

		// plugin.verifyCode is separate from this task's verifyCode. It is sent under the key
		// verifycode whenever it is non-empty, for every account type.
		if (plugin.verifyCode != null
				&& !TextUtils.isEmpty(plugin.verifyCode)) {
			params.put("verifycode", plugin.verifyCode);
		}

		RequestClient.Builder builder = new RequestClient.Builder();
		String url = RequestClient.Builder.buildUrl(api, 4352);
		builder.setMethod("POST");
		builder.setUrl(url);
		builder.setFlags(4352);
		builder.setParams(params);
		// The header is computed for method POST and the final URL, so it has to follow buildUrl
		// and agree with setMethod.
		builder.addHeader("Authorization", OAuthFactory.putParam("POST", url));
		HttpResult query = builder.build().execute(RequestClient.getClient());

		Object result = new ResponseWrapper(query)
				.parseByClass(RegisterInfo.class);

		DebugLog.debug("UserLoginPlugin", "account/register response msg:"
				+ result.toString());
		if (result instanceof ResponseError) {
			if (callback != null) {
				plugin.post(new RegisterFailTask(this, result));
			}
		} else if (callback != null) {
			plugin.post(new RegisterSuccessTask(this, result));
		}
	}

	final UserLoginPlugin plugin;
	final String accountType;

	final String account;
	final String password;
	final String verifyCode;
	final ResponseCallback callback;
}
