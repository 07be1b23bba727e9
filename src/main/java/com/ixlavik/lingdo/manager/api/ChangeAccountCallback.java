/*
 * Wraps the caller's callback for an account switch. A SHIFT result has its value map stored in
 * the owner's configParams before it is passed on; every other status is forwarded untouched.
 */
package com.ixlavik.lingdo.manager.api;

import android.util.Log;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Map;

final class ChangeAccountCallback implements ResultCallback {

    final PluginApi owner;
    final ResultCallback callback;

    ChangeAccountCallback(PluginApi owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        Log.d("dev_test", "切换账号回调");
        PluginResult.Status status = result.getStatus();
        Log.d("dev_test", "切换账号回调" + status);
        // Example: CANCEL and OK go straight through. SHIFT with a non-empty map is stored and
        // forwarded. SHIFT with a null or empty map is still stored, but the caller gets a new
        // ERROR result instead.
        if (!PluginResult.Status.SHIFT.equals(status)) {
            // 返回除SHIFT外的其他状态，直接返回
            this.callback.onHandlePluginResult(result);
        } else {
            // 获取渠道sdk切换账号后带回来的参数
            Map<String, String> params = (Map<String, String>) result.getValue();
            // The value must be a HashMap because it is cast to one, and it replaces the previous
            // configParams rather than merging into it.
            owner.configParams = (HashMap<String, String>) params;
            if (owner.configParams == null || owner.configParams.size() == 0) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
            } else {
                callback.onHandlePluginResult(result);
            }
        }
    }
}
