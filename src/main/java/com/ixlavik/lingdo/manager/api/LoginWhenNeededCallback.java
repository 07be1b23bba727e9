/*
 * Used by PluginApi.showLoginViewWhenNeeded with the same handling as the login-view callback. For
 * OK or SHIFT, the returned map replaces configParams and the result is forwarded only if the map
 * is non-empty, otherwise ERROR is sent. Any other status passes through.
 */
package com.ixlavik.lingdo.manager.api;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Map;

final class LoginWhenNeededCallback implements ResultCallback {

    final PluginApi owner;
    final ResultCallback callback;

    LoginWhenNeededCallback(PluginApi owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        PluginResult.Status status = result.getStatus();
        // Example: OK with two entries stores both and forwards the original result. OK with an
        // empty map stores that empty map and forwards ERROR. CANCEL is forwarded as is.
        if (!PluginResult.Status.OK.equals(status) && !PluginResult.Status.SHIFT.equals(status)) {
            // 返回除OK和SHIFT外的其他状态，直接返回
            this.callback.onHandlePluginResult(result);
        } else {
            // 获取渠道sdk登录后带回来的参数
            Map<String, String> params = (Map<String, String>) result.getValue();
            owner.configParams = (HashMap<String, String>) params;
            if (owner.configParams == null || owner.configParams.size() == 0) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
            } else {
                callback.onHandlePluginResult(result);
            }
        }
    }

}
