/*
 * Download task for the update package that, after the base task's finish handling, offers an
 * install dialog for the downloaded file. The dialog appears only when the update info's
 * is_install flag is set.
 */
package com.ixlavik.lingdo.base;

import android.app.Activity;

import com.ixlavik.lingdo.base.bean.UpdateInfo;

final class InstallDownloadTask extends UpdateDialogHandler.DownloadTask {
    final UpdateInfo info;
    final UpdateDialogHandler handler;

    InstallDownloadTask(UpdateDialogHandler updateDialogHandler, Activity activity, String str, boolean showProgress, UpdateInfo updateInfo) {
        updateDialogHandler.super(activity, str, true);
        handler = updateDialogHandler;
        info = updateInfo;
    }

    @Override
    public final void onDownloadFinished(String str) {
        // The base finish step runs first, so the install dialog is shown only after it completes.
        super.onDownloadFinished(str);
        if (info.is_install) {
            handler.showInstallDialog(info, getFile().getPath());
        }
    }
}
