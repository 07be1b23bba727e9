/*
 * Channel callback registered by LoginSuccessTask. When the channel answers OK, the app callback
 * receives the login result built earlier, not the channel's own result; any other status is
 * reported as CODE_ERROR.
 */
package com.ixlavik.lingdo.manager.login;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class LoginResultForwarder implements ResultCallback {

    private final LoginSuccessTask parent;
    private final PluginResult originalResult;

    LoginResultForwarder(final LoginSuccessTask parent, final PluginResult originalResult) {
        super();
        this.parent = parent;
        this.originalResult = originalResult;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        Status status = result.getStatus();
        if(Status.OK.equals(status)) {
            // parent.parent.controller leads from LoginSuccessTask through TokenResponseListener
            // to the LoginController.
            if(parent.parent.controller.pluginCallback != null) {
                parent.parent.controller.pluginCallback.onHandlePluginResult(originalResult);
            }
        } else {
            parent.parent.controller.postErrorCode(LoginController.CODE_ERROR);
        }
    }
}
