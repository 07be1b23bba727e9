/*
 * Receives the outcome of a token login's OAuth exchange. Success stores the token pair and starts
 * an account lookup handled by TokenLoginAccountListener. Failure clears the loggedIn flag and the
 * persisted IsAuthorized entry, then reports an ERROR with the error text to the plugin's result
 * handler.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.OAuthMachine.OAuthCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;

final class TokenLoginCallback implements OAuthCallback {
    final UserLoginPlugin plugin;

    TokenLoginCallback(UserLoginPlugin userLoginPlugin){
        this.plugin = userLoginPlugin;
    }

    @Override
    public void onSuccess2(String str, String str2) {
        this.plugin.saveToken(str, str2);
        this.plugin.getAccountInfo(new TokenLoginAccountListener(this), true, true);
    }

    @Override
    public void onFailure(ResponseError responseError) {
        this.plugin.loggedIn = false;
        SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
        SessionConfig.getInstance().commit();
        this.plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, responseError.toString()));
    }
}
