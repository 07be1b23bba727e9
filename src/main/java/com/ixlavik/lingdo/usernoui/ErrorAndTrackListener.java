/*
 * Handles an account lookup for the plugin directly. Failure sends an ERROR with the error's text
 * to the plugin's result handler. Success records a tracking event with the flag false.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.usernoui.UserLoginPlugin.LoginCallback;
import com.ixlavik.lingdo.manager.bean.Account;

final class ErrorAndTrackListener implements LoginCallback {
    final UserLoginPlugin plugin;

    ErrorAndTrackListener(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    @Override
    public final void onLoginError(ResponseError responseError) {
        plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, responseError.toString()));
    }

    @Override
    public final void onLoginSuccess(Account account) {
        plugin.setTrackEvent(account, false);
    }
}
