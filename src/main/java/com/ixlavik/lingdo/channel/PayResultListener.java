/*
 * Maps the Baidu pay result code to the plugin's pay callbacks: 0 is success, -31 is an error, and
 * -30 and -32 are cancels. Every code is first logged with its description. Any other code reaches
 * no callback, so the handler hears nothing for it. Each branch skips its callback when the
 * handler is null.
 */
package com.ixlavik.lingdo.channel;

import com.baidu.gamesdk.IResponse;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class PayResultListener implements IResponse {
    final BaiduSdk sdk;
    final ResultCallback resultHandler;

    PayResultListener(BaiduSdk baiduSdk, final ResultCallback resultHandler) {
        sdk = baiduSdk;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {
        DebugLog.debug(sdk.tag, "pay->resultDesc:" + resultDesc + "--resultCode:" + resultCode);
        // 需要根据resultCode处理不同的逻辑
        switch (resultCode) {
            case 0:
                if (resultHandler != null) {
                    sdk.payLedouSdkSuccess(resultHandler);
                }
                break;
            case -31:
                if (resultHandler != null) {
                    sdk.payLedouSdkError(resultHandler);
                }
                break;
            case -32:
            case -30:
                if (resultHandler != null) {
                    sdk.payLedouSdkCancel(resultHandler);
                }
                break;
            // Unlisted codes, for example a pending status, are ignored after logging.
            default:
                break;
        }
    }

    /**
     * Same mapping as onResponse, with the result code and description passed directly.
     */
    private void handlePayResult(int resultCode, String resultDesc) {
        DebugLog.debug(sdk.tag, "pay->resultDesc:" + resultDesc + "--resultCode:" + resultCode);
        // 需要根据resultCode处理不同的逻辑
        switch (resultCode) {
            case 0:
                if (resultHandler != null) {
                    sdk.payLedouSdkSuccess(resultHandler);
                }
                break;
            case -31:
                if (resultHandler != null) {
                    sdk.payLedouSdkError(resultHandler);
                }
                break;
            case -32:
            case -30:
                if (resultHandler != null) {
                    sdk.payLedouSdkCancel(resultHandler);
                }
                break;
            default:
                break;
        }
    }
}
