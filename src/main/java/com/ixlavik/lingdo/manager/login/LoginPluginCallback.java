/*
 * Receives the login view's result for LoginController and picks the next step. On OK or SHIFT it
 * stores the SNS login text in PluginApi, then either logs in with a token saved in AccountStore
 * for the SNS id or requests OAuth. WAIT marks the session logged out and reports CODE_WAIT, ERROR
 * reports CODE_ERROR, and any other status reports CODE_GENERAL_FAILURE.
 */
package com.ixlavik.lingdo.manager.login;

import android.util.Log;

import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.manager.api.PluginApi;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.Map;

/**
 * 应用拾取登录结果的代理.
 *
 */
final class LoginPluginCallback implements ResultCallback {
    final LoginController controller;
    LoginPluginCallback(final LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // 登录结果,包含以下几种情况:
        // 1. 取消登录 result.getStatus() == Status.WAIT
        // 2. 切换账号

        Log.d("LoginChoose", "LoginPrh->res.getStatus():"+result.getStatus());
        // The status is stored before branching so that LoginSuccessTask can later return SHIFT
        // instead of OK for an account switch.
        controller.loginStatus = result.getStatus().ordinal();
        if(result.getStatus() == Status.OK || result.getStatus() == Status.SHIFT) {

            String msg = result.getText();
            DebugLog.debug("LoginChoose","msg:"+msg);
            // Stored before getSnsLoginInfo is read and before OAuth runs; OauthResponseListener
            // later reads the same SNS info to file the new token under its id.
            PluginApi.getInstance().setSnsLoginInfo(msg);
            Map loginInfo = PluginApi.getInstance().getSnsLoginInfo();
            // 有SNS id时先尝试本地保存的token
            if(loginInfo != null && loginInfo.containsKey("id")) {
                AccountStore store = AccountStore.getInstance(controller.activity);
                Map<String, String> token = store.loadAccount((String) loginInfo.get("id"));

                if(token != null) {
                    String tok = token.get("token");
                    String secret = token.get("secret");
                    // If the saved token fails, OauthErrorCallback falls back to requestOauthLogin
                    // with the same message.
                    controller.loginWithToken(tok, secret, new OauthErrorCallback(this, msg));
                } else {
                    controller.requestOauthLogin(msg);
                }
            } else {
                controller.requestOauthLogin(msg);
            }

        } else if(result.getStatus() == Status.WAIT) {
            // 取消登录
            controller.session.setLoggedIn(false);
            controller.postErrorCode(LoginController.CODE_WAIT);
        } else if(result.getStatus() == Status.ERROR) {
            // error
            controller.postErrorCode(LoginController.CODE_ERROR);
        } else {
            controller.postErrorCode(LoginController.CODE_GENERAL_FAILURE);
        }

    }
    // end method
}
// end class
