/*
 * Handles the result of the BDGameSDK.login call started by showLoginView. Code 0 hands over to
 * BaiduSdk.loginRequestLeDou with the context given at construction; that method builds the login
 * URL and reports login success. Code -20 is reported as a cancelled login, and any other code as
 * a failed login. The cancel path always clears BaiduSdk.loginInProgress, while the failure path
 * clears it only when a handler is present.
 */
package com.ixlavik.lingdo.channel;

import android.content.Context;

import com.baidu.gamesdk.IResponse;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class LoginResultListener implements IResponse {
    final BaiduSdk sdk;
    final ResultCallback resultHandler;
    final Context context;

    LoginResultListener(BaiduSdk baiduSdk, Context context, final ResultCallback resultHandler) {
        sdk = baiduSdk;
        this.context = context;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {

        DebugLog.debug(sdk.tag, "onResponse resultCode:" + resultCode);
        switch (resultCode) {
            case 0:
                // Passes false so the URL is reported through loginLedouSdkSuccess rather than as
                // an account switch; loginInProgress becomes true there.
                sdk.loginRequestLeDou(context, resultHandler, false);
                break;
            // -20 is the cancel code: the flag is cleared first, then 取消登录 is reported as a login
            // error.
            case -20:
                BaiduSdk.loginInProgress = false;
                if (resultHandler != null) {
                    sdk.loginLedouSdkError(resultHandler, "取消登录");
                }
                break;
            default:
                // Other nonzero codes report 登录失败 and clear the flag inside the null check.
                if (resultHandler != null) {
                    sdk.loginLedouSdkError(resultHandler, "登录失败");
                    BaiduSdk.loginInProgress = false;
                }
                break;
        }
    }

    /**
     * Same mapping as onResponse, keyed on the result code only.
     */
    private void handleLoginResult(int resultCode) {
        DebugLog.debug(sdk.tag, "onResponse resultCode:" + resultCode);
        switch (resultCode) {
            case 0:
                sdk.loginRequestLeDou(context, resultHandler, false);
                break;
            case -20:
                BaiduSdk.loginInProgress = false;
                if (resultHandler != null) {
                    sdk.loginLedouSdkError(resultHandler, "取消登录");
                }
                break;
            default:
                if (resultHandler != null) {
                    sdk.loginLedouSdkError(resultHandler, "登录失败");
                    BaiduSdk.loginInProgress = false;
                }
                break;
        }
    }
}
