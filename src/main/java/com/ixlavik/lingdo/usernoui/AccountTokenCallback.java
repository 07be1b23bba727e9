/*
 * Receives the outcome of an OAuth token exchange. On success it stores the token pair and starts
 * an account lookup, whose result goes to AccountTokenListener. On failure it marks the session
 * unauthorized and reports an ERROR to the plugin's result handler.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.OAuthMachine.OAuthCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;

final class AccountTokenCallback implements OAuthCallback {
    final UserLoginPlugin plugin;

    AccountTokenCallback(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;

    }

    @Override
    public void onSuccess2(String str, String str2) {
        this.plugin.saveToken(str, str2);
        this.plugin.getAccountInfo(new AccountTokenListener(this), true, true);
    }

    @Override
    public void onFailure(ResponseError responseError) {
        // The in-memory flag and the persisted IsAuthorized entry are cleared together, so the two
        // stay in step.
        this.plugin.loggedIn = false;
        SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
        SessionConfig.getInstance().commit();
        this.plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, responseError.toString()));
    }
}
