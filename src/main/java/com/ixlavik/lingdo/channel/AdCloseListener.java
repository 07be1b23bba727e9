/*
 * When the ad page closes, logs the event and, if a game pause handler was registered through
 * BaiduSdk, reports an init success to that handler.
 */
package com.ixlavik.lingdo.channel;

import com.baidu.gamesdk.ActivityAdPage;
import com.ixlavik.lingdo.lib.utils.DebugLog;

final class AdCloseListener implements ActivityAdPage.Listener {
    final BaiduSdk sdk;

    AdCloseListener(BaiduSdk baiduSdk) {
        sdk = baiduSdk;
    }

    @Override
    public final void onClose() {
        DebugLog.debug(sdk.tag, "pause->onClose");
        if (BaiduSdk.gamePauseHandler != null) {
            sdk.initLedouSdkSuccess(BaiduSdk.gamePauseHandler);
        }
    }
}
