/*
 * Download button of the init-config dialog: opens the payload's download link in another app,
 * then shows the restart dialog that leads to uninstalling this package.
 */
package com.ixlavik.lingdo.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixlavik.lingdo.lib.config.ConfigPayload;

final class InitConfigDownloadListener implements DialogInterface.OnClickListener {
    final ConfigPayload info;
    final BasePlugin plugin;

    InitConfigDownloadListener(ConfigPayload configPayload, BasePlugin basePlugin) {
        info = configPayload;
        plugin = basePlugin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Only links starting with "http" are opened; the check ignores case, so "https" also
            // passes. A null or other link leaves the click without effect and without the restart
            // dialog.
            if (info.downloadUrl != null && info.downloadUrl.toLowerCase().startsWith("http")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(info.downloadUrl));
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required because the activity is
                // started from the application context, not from an Activity.
                intent.addFlags(268435456);
                plugin.getApplicationContext().startActivity(intent);
                InitConfigManager.showRestartDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
