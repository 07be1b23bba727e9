/*
 * Passes the Baidu SDK's game-exit notice to the plugin layer: if a result handler was given,
 * onGameExit reports a direct exit through BaiduSdk.
 */
package com.ixlavik.lingdo.channel;

import com.baidu.gamesdk.OnGameExitListener;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class GameExitListener implements OnGameExitListener {
    final BaiduSdk sdk;
    final ResultCallback resultHandler;

    GameExitListener(BaiduSdk baiduSdk, final ResultCallback resultHandler) {
        sdk = baiduSdk;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onGameExit() {
        if (resultHandler != null) {
            sdk.exitLedouSdkDirect(resultHandler);
        }
    }
}
