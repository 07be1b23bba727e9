/*
 * Dialog button handler that calls dismiss() on the download task it holds, whichever button index
 * it receives.
 */
package com.ixlavik.lingdo.base;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogHandler.DownloadTask task;

    DismissClickListener(UpdateDialogHandler.DownloadTask downloadTask) {
        task = downloadTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        task.dismiss();
    }
}
