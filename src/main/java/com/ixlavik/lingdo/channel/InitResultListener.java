/*
 * Receives the result of BDGameSDK.init and passes it to the plugin's result handler. Code 0
 * becomes init success after a one-second pause, and any other code becomes an init error. The
 * private handleResult applies the same mapping from the code alone.
 */
package com.ixlavik.lingdo.channel;

import com.baidu.gamesdk.IResponse;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class InitResultListener implements IResponse {
    final BaiduSdk sdk;
    final ResultCallback resultHandler;

    InitResultListener(BaiduSdk baiduSdk, final ResultCallback resultHandler) {
        sdk = baiduSdk;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onResponse(int resultCode, String resultDesc, Object extraData) {

        DebugLog.debug(sdk.tag, "onResponse resultCode:" + resultCode);
        // Example: code 0 sleeps 1000 ms and then calls initLedouSdkSuccess; code -1 calls
        // initLedouSdkError at once.
        switch (resultCode) {
            case 0:
                try {
                    // Blocks the calling thread for one second before success is reported.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    sdk.initLedouSdkError(resultHandler);
                }
                if (resultHandler != null) {
                    sdk.initLedouSdkSuccess(resultHandler);
                }
                break;
            default:
                // With a null handler, a failed init is not reported anywhere.
                if (resultHandler != null) {
                    sdk.initLedouSdkError(resultHandler);
                }
                break;
        }
    }

    /**
     * Same code-to-callback mapping as onResponse, keyed on the result code only.
     */
    private void handleResult(int resultCode) {
        DebugLog.debug(sdk.tag, "onResponse resultCode:" + resultCode);
        switch (resultCode) {
            case 0:
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    sdk.initLedouSdkError(resultHandler);
                }
                if (resultHandler != null) {
                    sdk.initLedouSdkSuccess(resultHandler);
                }
                break;
            default:
                if (resultHandler != null) {
                    sdk.initLedouSdkError(resultHandler);
                }
                break;
        }
    }
}
