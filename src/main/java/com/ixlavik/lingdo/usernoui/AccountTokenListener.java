/*
 * Handles the account lookup started by AccountTokenCallback. Success records a tracking event
 * through the plugin. Failure sends an ERROR with the error's text to the plugin's result handler.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.manager.bean.Account;

final class AccountTokenListener implements com.ixlavik.lingdo.usernoui.UserLoginPlugin.LoginCallback {
    final AccountTokenCallback parent;

    AccountTokenListener(AccountTokenCallback accountTokenCallback) {
        this.parent = accountTokenCallback;
    }

    @Override
    public void onLoginSuccess(Account account) {
        // Passes false here. RegisterAccountListener passes true for the same call after a
        // registration.
        this.parent.plugin.setTrackEvent(account, false);
    }

    @Override
    public void onLoginError(ResponseError responseError) {
        this.parent.plugin.resultHandler.onHandlePluginResult(new com.ixlavik.lingdo.plugin.PluginResult(Status.ERROR, responseError.toString()));
    }
}
