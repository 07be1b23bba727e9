/*
 * Install button of the dialog shown after an update download. It hands the stored file path to
 * AppUtils.installApk with the application context, so the user chooses when the downloaded
 * package is installed.
 */
package com.ixlavik.lingdo.base;

import android.content.DialogInterface;

import com.ixlavik.lingdo.lib.utils.AppUtils;

import java.io.File;

final class InstallClickListener implements DialogInterface.OnClickListener {
    final String path;
    final UpdateDialogHandler handler;

    InstallClickListener(UpdateDialogHandler updateDialogHandler, String str) {
        handler = updateDialogHandler;
        path = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.installApk(handler.plugin.getApplicationContext(), new File(path));
    }
}
