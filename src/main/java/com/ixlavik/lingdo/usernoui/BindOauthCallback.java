/*
 * Handles the reply to the signed GET issued after a social login succeeds. On success it reads
 * token_key and token_secret from the reply's "result" object and passes them, with 0, to
 * onModulePluginSuccessAction. On failure it forwards an ERROR to the plugin's result handler if
 * one is set.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;

import org.json.JSONObject;

final class BindOauthCallback implements ResponseCallback {
    BindOauthCallback(SocialLoginResultHandler socialLoginResultHandler) {
        this.socialLoginHandler = socialLoginResultHandler;
    }

    final SocialLoginResultHandler socialLoginHandler;

    @Override
    public final void onSuccess(Object obj) {
        // 返回内容含有token，不写入日志
        DebugLog.debug("UserLoginPlugin", "绑定成功");
        try {
            // A reply without "result" or without either token field throws into the catch, which
            // only prints the stack trace. In that case no result reaches any handler.
            JSONObject jSONObject = new JSONObject(obj.toString()).getJSONObject("result");
            this.socialLoginHandler.plugin.onModulePluginSuccessAction(jSONObject.getString("token_key"), jSONObject.getString("token_secret"), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFail(ResponseError errorCallback) {
        DebugLog.debug("UserLoginPlugin", "绑定失败：" + errorCallback.toString());
        if (this.socialLoginHandler.plugin.resultHandler != null) {
            this.socialLoginHandler.plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, errorCallback.toString()));
        }
    }
}
