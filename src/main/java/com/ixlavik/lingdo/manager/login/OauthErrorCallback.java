/*
 * Failure callback for a login with a saved token: on ERROR it starts a fresh OAuth request with
 * the SNS message it was given, and it ignores other statuses.
 */
package com.ixlavik.lingdo.manager.login;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class OauthErrorCallback implements ResultCallback {
    private final LoginPluginCallback parent;
    private final String message;

    OauthErrorCallback(LoginPluginCallback cb, String extra) {
        parent = cb;
        message = extra;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(result.getStatus() == Status.ERROR) {
            parent.controller.requestOauthLogin(message);
        }
    }
}
