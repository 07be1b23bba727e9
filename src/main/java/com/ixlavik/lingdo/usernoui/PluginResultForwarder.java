/*
 * Turns ResponseCallback calls into ResultCallback results. A String reply becomes OK with that
 * text, and any other reply type becomes a bare ERROR. A failure becomes ERROR carrying the
 * error's message field. resultHandler is called without a null check, so it is required.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

/**
 * 将返回结果转发给插件处理
 */
final class PluginResultForwarder implements ResponseCallback {
    PluginResultForwarder(UserLoginPlugin userLoginPlugin, ResultCallback resultHandler) {
        this.plugin = userLoginPlugin;
        this.resultHandler = resultHandler;
    }

    final ResultCallback resultHandler;
    final UserLoginPlugin plugin;

    @Override
    public final void onSuccess(Object obj) {
        // Only a String counts as success. For example, a JSONObject reply is reported as ERROR
        // with no text.
        if (obj instanceof String) {
            this.resultHandler.onHandlePluginResult(new PluginResult(Status.OK, (String) obj));
            return;
        }
        DebugLog.error("UserLoginPlugin", "返回数据有误");
        this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR));
    }

    @Override
    public final void onFail(ResponseError errorCallback) {
        DebugLog.error("UserLoginPlugin", "返回数据有误" + errorCallback.toString());
        this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, errorCallback.message));
    }
}
