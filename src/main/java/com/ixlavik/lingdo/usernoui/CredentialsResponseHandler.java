/*
 * Retry policy for the verify_credentials request built by LoginTask. It allows at most 2 retries
 * and none on status 200. On 401 with the task's allowRetry set, it starts an OAuth flow from
 * OAuthFactory and declines the retry.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.http.RetryPolicy;
import com.ixlavik.lingdo.lib.net.OAuthFactory;
import com.ixlavik.lingdo.lib.net.OAuthMachine;

/**
 * verify_credentials 请求回调
 */
final class CredentialsResponseHandler implements RetryPolicy {
	CredentialsResponseHandler(LoginTask task) {
		this.task = task;
	}

	@Override
	public final int getMaxRetries() {
		return 2;
	}

	@Override
	public final boolean shouldRetry(HttpResult result) {
		switch (result.statusCode) {
		case 200:
			return false;
		// When allowRetry is false, this case falls through to default, so the 401 request is
		// retried.
		case 401:
			if (task.allowRetry) {
				OAuthMachine localOAuthMachine = OAuthFactory.create(
						task.plugin.context, 4);
				localOAuthMachine.setCallback(new TokenLoginCallback2(this));
				localOAuthMachine.start();
				return false;
			}
		default:
			return true;
		}
	}

	final LoginTask task;
}
