/*
 * Receives the app init-config reply. On success the body, already parsed into a ConfigPayload, is
 * optionally logged and passed to InitConfigManager. A failure is ignored, so no dialog is shown
 * and no cache file is written.
 */
package com.ixlavik.lingdo.base;

import android.util.Log;

import com.ixlavik.lingdo.lib.config.ConfigPayload;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;

final class InitConfigCallback implements ResponseCallback {

    @Override
    public final void onSuccess(Object obj) {
        if (SdkConfig.debugLogEnabled) {
            Log.i("Environment", "" + obj.toString());
        }
        InitConfigManager.handleInitConfig((ConfigPayload) obj);
    }

    @Override
    public final void onFail(ResponseError responseError) {
    }
}
