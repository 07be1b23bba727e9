/*
 * Reads "result.type_id" from a reply and stores it as the paymentGroup of the plugin's account.
 * Request failures are ignored. A missing or unreadable type_id leaves paymentGroup unchanged,
 * because only a non-empty value is written.
 */
package com.ixlavik.lingdo.usernoui;

import android.text.TextUtils;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;

import org.json.JSONObject;

/**
 * 获取typeid
 */
final class TypeIdCallback implements ResponseCallback {
    TypeIdCallback(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    final UserLoginPlugin plugin;

    @Override
    public final void onFail(ResponseError errorCallback) {
    }

    @Override
    public final void onSuccess(Object obj) {
        String str = "";
        try {
            str = new JSONObject(String.valueOf(obj)).getJSONObject("result").getString("type_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(str)) {
            // plugin.account must be non-null whenever a non-empty type_id arrives.
            plugin.account.paymentGroup = str;
        }
    }
}
