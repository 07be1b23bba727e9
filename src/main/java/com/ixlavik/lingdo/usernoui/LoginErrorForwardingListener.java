/*
 * Forwards only failures of an account lookup, and only when the plugin has a result handler. The
 * ERROR carries the error's message field. A successful lookup produces no result and no tracking
 * event.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.usernoui.UserLoginPlugin.LoginCallback;
import com.ixlavik.lingdo.manager.bean.Account;

final class LoginErrorForwardingListener implements LoginCallback {
    LoginErrorForwardingListener(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    final UserLoginPlugin plugin;

    @Override
    public final void onLoginError(ResponseError responseError) {
        if (this.plugin.resultHandler != null) {
            // This uses message, not toString() as the other listeners in this package do, so the
            // handler sees only the message text.
            this.plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, responseError.message));
        }
    }

    @Override
    public final void onLoginSuccess(Account account) {
    }
}
