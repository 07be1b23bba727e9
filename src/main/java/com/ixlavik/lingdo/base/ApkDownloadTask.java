/*
 * Downloads the update package picked in the update dialog and, once the download finishes, asks
 * the system to install the file the base task wrote. A failed download only shows the localized
 * "update_failed" toast.
 */
package com.ixlavik.lingdo.base;

import android.app.Activity;

import com.ixlavik.lingdo.lib.utils.AppUtils;

final class ApkDownloadTask extends UpdateDialogHandler.DownloadTask {
    final UpdateConfirmListener owner;

    ApkDownloadTask(UpdateConfirmListener updateConfirmListener, Activity activity, String str, boolean showProgress) {
        updateConfirmListener.handler.super(activity, str, true);
        owner = updateConfirmListener;
    }

    @Override
    protected final void onDownloadFailed() {
        owner.handler.plugin.makeToast(owner.handler.plugin.getString("update_failed"));
    }

    @Override
    public final void onDownloadFinished(String str) {
        // The file comes from the base download task, so the install request runs only after the
        // download has finished.
        AppUtils.installApk(owner.handler.plugin.getApplicationContext(), getFile());
    }
}
