/*
 * Confirm button of the restart dialog: opens the system uninstall screen for this app's own
 * package, then kills the process right after starting it.
 */
package com.ixlavik.lingdo.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixlavik.lingdo.lib.net.SessionConfig;

final class UninstallClickListener implements DialogInterface.OnClickListener {
    final BasePlugin plugin;

    UninstallClickListener(BasePlugin basePlugin) {
        plugin = basePlugin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Uri parse = Uri.parse("package:" + plugin.getApplicationContext().getPackageName());
        Intent intent = new Intent("android.intent.action.DELETE");
        intent.setData(parse);
        // The uninstall screen is started from the session Activity, not the application context,
        // so no new-task flag is set.
        SessionConfig.getInstance().getActivity().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
