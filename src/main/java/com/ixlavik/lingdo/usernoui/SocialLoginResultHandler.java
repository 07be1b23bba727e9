/*
 * Receives the result of a social login and routes it. An OK result carries a map: its
 * "login_platform" is stored in pendingToken, and its "path" is requested with a signed GET
 * through requestOauth, with BindOauthCallback handling the reply. CANCEL and any other status are
 * passed on unchanged to the plugin's result handler when one is set.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 社交登录结果处理
 */
final class SocialLoginResultHandler implements ResultCallback {
    SocialLoginResultHandler(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    final UserLoginPlugin plugin;

    @Override
    public final void onHandlePluginResult(PluginResult pluginResult) {
        DebugLog.debug("UserLoginPlugin", pluginResult.getText());
        if (Status.OK == pluginResult.getStatus()) {
            // For OK results the value must be a Map, or this cast throws.
            Map map = (Map) pluginResult.getValue();
            String str = (String) map.get("path");
            // Stored before the request starts, so the value is already in place when the reply
            // arrives.
            this.plugin.pendingToken = (String) map.get("login_platform");
            this.plugin.requestOauth("GET", str, new HashMap(), new BindOauthCallback(this));
        } else if (Status.CANCEL == pluginResult.getStatus()) {
            // 登录取消
            DebugLog.debug("UserLoginPlugin", "socialLogin mPluginResultHandler:" + this.plugin.resultHandler);
            if (this.plugin.resultHandler != null) {
                // 取消登录
                this.plugin.resultHandler.onHandlePluginResult(pluginResult);
            }
        } else {
            // 登录失败
            DebugLog.debug("UserLoginPlugin", "socialLogin mPluginResultHandler:" + this.plugin.resultHandler);
            if (this.plugin.resultHandler != null) {
                this.plugin.resultHandler.onHandlePluginResult(pluginResult);
            }
        }
    }
}
