/*
 * Decides whether to ask the server for a newer version and sends the request. The reply goes
 * through UpdateCheckCallback, which stores the check time and then calls the UpdateListener.
 * BasePlugin passes an UpdateDialogHandler as that listener.
 */
package com.ixlavik.lingdo.base;

import android.content.SharedPreferences;
import android.util.Log;

import com.ixlavik.lingdo.base.bean.UpdateInfo;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.NetworkUtil;

import java.util.HashMap;

public final class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    BasePlugin plugin;

    interface UpdateListener {
        void onError(ResponseError responseError);

        void onUpdateInfo(UpdateInfo updateInfo);
    }

    public UpdateChecker(BasePlugin basePlugin) {
        plugin = basePlugin;
    }

    public final void checkUpdate(UpdateListener updateListener) {
        // With no network the check is skipped and the listener is never called, not even with an
        // error.
        if (!NetworkUtil.isNetworkAvailable(plugin.getApplicationContext())) {
            if (SdkConfig.debugLogEnabled) {
                Log.d(TAG, "network no available, checking is aborted");
            }
        } else if (shouldUpdate()) {
            HashMap hashMap = new HashMap();
            hashMap.put("game_uri", plugin.getApplicationContext().getPackageName());
            hashMap.put("internal_version", SessionConfig.getInstance().getString("game_version"));
            hashMap.put("channel_id", SessionConfig.getInstance().getChannelId());
            // Relative path. The parsed UpdateInfo goes to UpdateCheckCallback.
            RequestClient.request("GET", "version/checkupdate", hashMap, 256, UpdateInfo.class, new UpdateCheckCallback(this, updateListener));
        } else if (SdkConfig.debugLogEnabled) {
            Log.d(TAG, "update checked in less than a day");
        }
    }

    /**
     * A game_type of "1" forces a check on every call. Otherwise a check is due when no time is
     * stored (-1) or when at least 86400000 ms (24 hours) have passed. Example: a last check
     * 90000000 ms ago gives true; one 3600000 ms ago gives false.
     */
    boolean shouldUpdate() {
        if (SessionConfig.getInstance().getString("game_type").trim().equals("1")) {
            return true;
        }
        SharedPreferences sharedPreferences = plugin.getApplicationContext().getSharedPreferences("IdsLingdo", 0);
        // When no time is stored, this difference is now + 1, so the -1 test below decides that
        // case.
        long currentTimeMillis = System.currentTimeMillis() - sharedPreferences.getLong("last_check_update_time", -1);
        long j = sharedPreferences.getLong("last_check_update_time", -1);
        return j == -1 || currentTimeMillis >= 86400000;
    }
}
