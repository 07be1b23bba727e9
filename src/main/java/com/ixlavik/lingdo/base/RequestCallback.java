/*
 * Adapts a network reply to the plugin callback that requestApi receives. A success is passed on
 * as an OK PluginResult carrying the body. A failure is passed on as an ERROR result carrying the
 * ResponseError serialized to JSON.
 */
package com.ixlavik.lingdo.base;

import com.ixlavik.lingdo.lib.json.JsonCodec;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class RequestCallback implements ResponseCallback {
    final ResultCallback callback;
    final BasePlugin plugin;

    RequestCallback(BasePlugin basePlugin, ResultCallback resultCallback) {
        plugin = basePlugin;
        callback = resultCallback;
    }

    @Override
    public final void onSuccess(Object obj) {
        // A null callback is allowed; the reply is then dropped.
        if (callback != null) {
            // requestApi passes no result class, and the body is cast straight to String here.
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, (String) obj));
        }
    }

    @Override
    public final void onFail(ResponseError responseError) {
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, new JsonCodec().toJson(responseError)));
        }
    }
}
