/*
 * Handles the outcome of an account switch, both for BaiduSdk.changeAccount and for the float
 * window's switch listener. Code 0 rebuilds the login URL with the context saved by BaiduSdk.init
 * and reports it as a switch success. Code -21 clears loginInProgress and reports 切换失败 as a login
 * error. Any other code reports 切换失败，注销 and leaves loginInProgress unchanged.
 */
package com.ixlavik.lingdo.channel;

import com.baidu.gamesdk.IResponse;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class SwitchAccountListener implements IResponse {
    final BaiduSdk sdk;
    final ResultCallback resultHandler;

    SwitchAccountListener(BaiduSdk baiduSdk, final ResultCallback resultHandler) {
        sdk = baiduSdk;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        DebugLog.debug(sdk.tag, "onResponse:" + resultCode);
        switch (resultCode) {
            case 0:
                // Uses sdk.context because this listener receives no context, so BaiduSdk.init
                // must have run; true selects switchLedouSdkSuccess.
                sdk.loginRequestLeDou(sdk.context, resultHandler, true);
                break;
            case -21:
                BaiduSdk.loginInProgress = false;
                if (resultHandler != null) {
                    sdk.loginLedouSdkError(resultHandler, "切换失败");
                }
                break;
            default:
                if (resultHandler != null) {
                    sdk.loginLedouSdkError(resultHandler, "切换失败，注销");
                }
                break;
        }
    }

    /**
     * Same mapping as onResponse, keyed on the result code only.
     */
    private void handleSwitchResult(int resultCode) {
        DebugLog.debug(sdk.tag, "onResponse:" + resultCode);
        switch (resultCode) {
            case 0:
                sdk.loginRequestLeDou(sdk.context, resultHandler, true);
                break;
            case -21:
                BaiduSdk.loginInProgress = false;
                if (resultHandler != null) {
                    sdk.loginLedouSdkError(resultHandler, "切换失败");
                }
                break;
            default:
                if (resultHandler != null) {
                    sdk.loginLedouSdkError(resultHandler, "切换失败，注销");
                }
                break;
        }
    }
}
