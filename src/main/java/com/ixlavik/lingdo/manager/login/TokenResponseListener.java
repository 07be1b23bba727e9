/*
 * Receives the result of the account request started by loginWithToken. Success moves to the main
 * thread as a LoginSuccessTask. Failure goes at once, on the thread that reports it, to the
 * callback given to loginWithToken, as an ERROR result holding the ResponseError.
 */
package com.ixlavik.lingdo.manager.login;

import android.util.Log;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class TokenResponseListener implements ResponseCallback {
    final LoginController controller;

    final ResultCallback callback;
    TokenResponseListener(final LoginController controller, final ResultCallback callback) {
        super();

        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        controller.mainHandler.post(new LoginSuccessTask(this, result));
    }

    @Override public void onFail(ResponseError error) {
        Log.e("LoginChoose", "login:" + error);

        callback.onHandlePluginResult(new PluginResult(Status.ERROR, error));
    }
}
