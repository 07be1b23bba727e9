/*
 * Handles the account lookup that TokenLoginCallback starts after a token login. Success records a
 * tracking event with the flag false. Failure sends an ERROR with the error text to the plugin's
 * result handler.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.usernoui.UserLoginPlugin.LoginCallback;
import com.ixlavik.lingdo.manager.bean.Account;

final class TokenLoginAccountListener implements LoginCallback {
    final TokenLoginCallback parent;

    TokenLoginAccountListener(TokenLoginCallback tokenLoginCallback) {
        this.parent = tokenLoginCallback;
    }

    @Override
    public void onLoginSuccess(Account account) {
        this.parent.plugin.setTrackEvent(account, false);
    }

    @Override
    public void onLoginError(ResponseError responseError) {
        this.parent.plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, responseError.toString()));
    }
}
