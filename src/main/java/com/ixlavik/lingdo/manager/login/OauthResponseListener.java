/*
 * Handles the OAuth response requested by LoginController.requestOauthLogin. A success body is
 * parsed as JSON. A code of -1 with one specific message is treated like a failed request: the
 * login view is shown again when PluginApi says a second view is needed, otherwise CODE_ERROR is
 * reported. Any other body must hold result.token_key and result.token_secret, which are saved in
 * AccountStore under the SNS id and passed to loginWithToken; any exception while parsing reports
 * CODE_ERROR.
 */
package com.ixlavik.lingdo.manager.login;

import android.util.Log;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.manager.api.PluginApi;

import java.util.Map;

import org.json.JSONObject;

final class OauthResponseListener implements ResponseCallback {
    final LoginController controller;
    OauthResponseListener(final LoginController controller) {
        super();

        this.controller = controller;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            Log.d("LoginChoose", "requestIdsOauth()-> onSuccess()....");
            final String msg = result.toString();
            JSONObject jo = new JSONObject(msg);
            // Only an Integer code of -1 with the exact expected message takes this branch, and
            // other codes fall through to token parsing; a missing message throws and ends in the
            // catch below.
            if(jo.has("code")) {
                Object code = jo.get("code");
                if(code instanceof Integer) {
                    String message = jo.getString("message");
                    if(((Integer) code) == -1 && message.equals("zyn_uq")) {
                        if(PluginApi.getInstance().isNeedSecondShowLoginView()) {
                            controller.logout();
                            return;
                        } else {
                            controller.postErrorCode(LoginController.CODE_ERROR);
                            return;
                        }
                    }
                }
            }


            // Example: {"result":{"token_key":"a","token_secret":"b"}} gives token a and secret b.
            // If result or either key is missing, the JSON call throws and the catch reports
            // CODE_ERROR.
            JSONObject result2 = new JSONObject(result.toString());
            JSONObject result3=result2.getJSONObject("result");
            final String token = result3.getString("token_key");
            final String secret = result3.getString("token_secret");
            SessionConfig.getInstance().put("ledoucall",result);
            Map loginInfo = PluginApi.getInstance().getSnsLoginInfo();
            // Without an SNS id the token is not saved, so the next login goes through OAuth
            // again.
            if(loginInfo != null && loginInfo.containsKey("id")) {
                AccountStore store = AccountStore.getInstance(controller.activity);
                store.saveAccount((String) loginInfo.get("id"), token, secret);
            }
            controller.loginWithToken(token, secret, new OauthPluginCallback(this));
        } catch(Exception e) {
            Log.e("LoginChoose", "parse response json happen exception.", e);
            controller.postErrorCode(LoginController.CODE_ERROR);
        }
    }

    @Override
    public void onFail(ResponseError error) {
        Log.e("LoginChoose", "requestIdsOauth->login:" + error);

        if(PluginApi.getInstance().isNeedSecondShowLoginView()) {
            controller.logout();
            return;
        } else {
            controller.postErrorCode(LoginController.CODE_ERROR);
        }
    }
}
