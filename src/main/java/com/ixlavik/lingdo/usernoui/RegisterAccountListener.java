/*
 * Handles the account lookup that RegisterResultCallback starts after a successful registration.
 * Success records a tracking event with the flag true. Failure sends an ERROR with the error text
 * to the handler held by RegisterResultCallback, not to the plugin's own.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.usernoui.UserLoginPlugin.LoginCallback;
import com.ixlavik.lingdo.manager.bean.Account;

final class RegisterAccountListener implements LoginCallback {
    RegisterAccountListener(RegisterResultCallback registerResultCallback) {
        this.parent = registerResultCallback;
    }

    final RegisterResultCallback parent;

    @Override
    public final void onLoginError(ResponseError responseError) {
        this.parent.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, responseError.toString()));
    }

    @Override
    public final void onLoginSuccess(Account account) {
        this.parent.plugin.setTrackEvent(account, true);
    }
}
