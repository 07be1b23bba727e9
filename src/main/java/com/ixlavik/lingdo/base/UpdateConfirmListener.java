/*
 * Confirm button of the update dialog: starts an ApkDownloadTask for the update URL on the
 * session's current Activity. That task installs the file when the download ends and shows a toast
 * on failure.
 */
package com.ixlavik.lingdo.base;

import android.content.DialogInterface;

import com.ixlavik.lingdo.base.bean.UpdateInfo;
import com.ixlavik.lingdo.lib.net.SessionConfig;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateInfo info;
    final UpdateDialogHandler handler;

    UpdateConfirmListener(UpdateDialogHandler updateDialogHandler, UpdateInfo updateInfo) {
        handler = updateDialogHandler;
        info = updateInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        new ApkDownloadTask(this, SessionConfig.getInstance().getActivity(), info.url, true).start();
    }
}
