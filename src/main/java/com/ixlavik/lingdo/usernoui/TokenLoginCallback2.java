/*
 * OAuth callback for a token login driven by a CredentialsResponseHandler. On success it saves the
 * token pair and fetches account info again with the task's callback and initFlag, retry off. On
 * failure it forwards the error to the task's callback when present.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.OAuthMachine;
import com.ixlavik.lingdo.lib.net.ResponseError;

final class TokenLoginCallback2 implements OAuthMachine.OAuthCallback {
	final CredentialsResponseHandler parent;
	
	TokenLoginCallback2(CredentialsResponseHandler h) {
		this.parent = h;
	}

	@Override
	public final void onSuccess2(String token, String tokenSecret) {
		parent.task.plugin.saveToken(token, tokenSecret);
		parent.task.plugin.getAccountInfo(parent.task.callback, parent.task.initFlag, false);
	}

	@Override
	public final void onFailure(ResponseError error) {
		if (parent.task.callback != null) {
			parent.task.callback.onLoginError(error);
		}
	}
}
