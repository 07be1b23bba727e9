/*
 * Registered by BaiduSdk to hear about Baidu session expiry. It logs the code, description and
 * extra data for every call, and on code 0 it reports a logout through BaiduSdk.logoutLedouSdk.
 */
package com.ixlavik.lingdo.channel;

import android.util.Log;

import com.baidu.gamesdk.IResponse;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class SessionInvalidListener implements IResponse {
    final BaiduSdk sdk;
    final ResultCallback resultHandler;

    SessionInvalidListener(BaiduSdk baiduSdk, final ResultCallback resultHandler) {
        sdk = baiduSdk;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        // Void has no instances, so any non-null extraData makes this cast throw
        // ClassCastException.
        Void session = (Void) extraData;
        Log.i(sdk.tag, "百度会话失效:" + resultCode + "/" + resultDesc + "/" + session);
        if (resultCode == 0) {
            sdk.logoutLedouSdk(resultHandler);
        }
    }

    /**
     * Same logging and logout rule as onResponse, with the extra data already typed.
     */
    private void handleSessionResult(int resultCode, String resultDesc, Void session) {
        Log.i(sdk.tag, "百度会话失效:" + resultCode + "/" + resultDesc + "/" + session);
        if (resultCode == 0) {
            sdk.logoutLedouSdk(resultHandler);
        }
    }
}
