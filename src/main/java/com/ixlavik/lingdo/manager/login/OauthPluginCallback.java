/*
 * Failure callback for the login that follows a fresh OAuth token: on ERROR it shows the
 * ResponseError message as a toast, reports CODE_ERROR to the app and logs the error; it ignores
 * other statuses.
 */
package com.ixlavik.lingdo.manager.login;

import android.util.Log;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.manager.JointManager;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class OauthPluginCallback implements ResultCallback {

    private final OauthResponseListener listener;
    OauthPluginCallback(final OauthResponseListener listener) {
        super();
        this.listener = listener;
    }
    @Override
    public void onHandlePluginResult(PluginResult result) {
        if(result.getStatus() == Status.ERROR) {
            // The value is cast to ResponseError because TokenResponseListener.onFail wraps its
            // ResponseError in the ERROR result.
            ResponseError error  = (ResponseError) result.getValue();
            JointManager.getInstance().makeToast(error.message);
            listener.controller.postErrorCode(LoginController.CODE_ERROR);
            Log.e("LoginChoose", "requestIdsOauth->login->onHandlePluginResult:" + error);
        }
    }
}
