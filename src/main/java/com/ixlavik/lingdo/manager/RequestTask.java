/*
 * Performs one HTTP request on the RequestClient executor for JointManager.requestOauth and
 * reports the parsed result to a ResponseCallback on that same worker thread.
 */
package com.ixlavik.lingdo.manager;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.OAuthFactory;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;

import java.util.HashMap;

final class RequestTask implements Runnable {
	final JointManager manager;
	final String httpMethod;
	final String url;
	final HashMap params;
	final ResponseCallback callback;

	RequestTask(JointManager paramJointManager, String paramString1, String paramString2, HashMap paramHashMap, ResponseCallback paramResponseCallback)
	{
		this.manager = paramJointManager;
		this.httpMethod = paramString1;
		this.url = paramString2;
		this.params = paramHashMap;
		this.callback = paramResponseCallback;
	}

	public final void run() {
		RequestClient.Builder builder = new RequestClient.Builder();
		builder.setMethod(this.httpMethod);
		String url;
		// A URL that starts with "http", which also covers "https", is used as given; anything
		// else is appended to feedUrl, so "user/info" becomes feedUrl + "user/info".
		if (this.url.startsWith("http"))
			url = this.url;
		else {
			url = SdkConfig.feedUrl + this.url;
		}
		builder.setUrl(url);
		builder.setParams(this.params);
		builder.setTimeout(20000L);
		// The Authorization header is computed from the method and the final URL, so it must
		// follow the URL resolution above.
		builder.addHeader("Authorization",
				OAuthFactory.putParam(this.httpMethod, url));
		HttpResult httpResult = builder.build().execute(
				RequestClient.getClient());
		Object result = new ResponseWrapper(httpResult).parseByClass(null);
		// A ResponseError goes to onFail and any other result goes to onSuccess; with a null
		// callback the result is discarded.
		if ((result instanceof ResponseError)) {
			ResponseError error = (ResponseError) result;
			if (this.callback != null)
				this.callback.onFail(error);
		} else if (this.callback != null) {
			this.callback.onSuccess(result);
		}
	}
}
