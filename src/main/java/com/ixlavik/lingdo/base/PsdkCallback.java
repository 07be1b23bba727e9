/*
 * Receives the PSDK player record and keeps its non-empty "p" and "m" fields. It tags the map with
 * third_party=psdk and queues a CertificationTask on RequestClient's executor.
 */
package com.ixlavik.lingdo.base;

import android.text.TextUtils;
import android.util.Log;

import com.idreamsky.psdk.PSDKCallback;
import com.idreamsky.psdk.PlayerRecord;
import com.ixlavik.lingdo.lib.net.RequestClient;

import java.util.HashMap;

final class PsdkCallback implements PSDKCallback {
    final BasePlugin plugin;

    PsdkCallback(BasePlugin basePlugin) {
        plugin = basePlugin;
    }

    @Override
    public final void finish(PlayerRecord record) {
        Log.d(plugin.tag, record.toString());
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(record.p)) {
            map.put("p", record.p);
        }
        if (!TextUtils.isEmpty(record.m)) {
            map.put("m", record.m);
        }
        // When both fields are null or empty, nothing is sent. For example, p="x" and m="" sends
        // {p="x", third_party="psdk"}.
        if (map.size() == 0) {
            Log.d(plugin.tag, "data null");
            return;
        }
        map.put("third_party", "psdk");
        RequestClient.getExecutor().execute(new CertificationTask(this, map));
    }
}
