/*
 * Turns an update check result into what the player sees on the main thread. A result marked
 * latest does nothing. A forced download starts an InstallDownloadTask at once with the current
 * session activity, and any other result opens a dialog that cannot be dismissed. Its second
 * button is exit for a forced update and later otherwise. DownloadTask saves the package on its
 * own thread, then posts back through plugin so the progress dialog closes and a subclass hook
 * runs on the main thread.
 */
package com.ixlavik.lingdo.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.ixlavik.lingdo.base.bean.UpdateInfo;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.net.SessionConfig;

import java.io.File;

/**
 * Answers the update check on the main thread: the update dialog (exit instead of later when the
 * update is forced), the download of a forced package at once, and the install dialog.
 */
final class UpdateDialogHandler implements UpdateChecker.UpdateListener {
    final BasePlugin plugin;

    UpdateDialogHandler(BasePlugin basePlugin) {
        plugin = basePlugin;
    }

    @Override
    public void onError(ResponseError responseError) {
        // Error handling runs on a new thread, so this callback returns at once.
        new ErrorReportThread(this, responseError).start();
    }

    @Override
    public void onUpdateInfo(UpdateInfo info) {
        if (info.is_latest) {
            return;
        }
        Activity activity = SessionConfig.getInstance().getActivity();
        // A forced download skips the dialog entirely and goes straight to downloading.
        if (info.is_force_download) {
            new InstallDownloadTask(this, activity, info.url, false, info).start();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(info.msg);
        // Back cannot close the dialog, so the player has to press one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(plugin.getString("DOWNLOAD"), new UpdateConfirmListener(this, info));
        if (info.is_force) {
            builder.setNegativeButton(plugin.getString("EXIT"), new ExitClickListener(this));
        } else {
            // A null listener means later just closes the dialog and nothing else happens.
            builder.setNegativeButton(plugin.getString("update_later"), null);
        }
        builder.show();
    }

    /** Offers to install the downloaded package; declining a forced update exits. */
    void showInstallDialog(UpdateInfo info, String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SessionConfig.getInstance().getActivity());
        builder.setMessage(plugin.getString("update_install_msg"));
        builder.setCancelable(false);
        builder.setPositiveButton(plugin.getString("update_install"), new InstallClickListener(this, path));
        // The listener gets info as well as the label, since pressing it behaves differently for
        // forced and optional updates.
        builder.setNegativeButton(plugin.getString(info.is_force ? "EXIT" : "update_later"), new ForceExitClickListener(this, info));
        builder.show();
    }

    /**
     * Downloads url into the app's external files folder on its own thread, behind a progress
     * dialog when showProgress is set; the outcome is reported on the main thread.
     */
    class DownloadTask implements Runnable {
        private final Activity activity;
        private final String url;
        private final boolean showProgress;
        private final File file;
        private ProgressDialog progress;

        DownloadTask(Activity activity, String url, boolean showProgress) {
            this.activity = activity;
            this.url = url;
            this.showProgress = showProgress;
            // The file name is the URL's last path segment, e.g. ".../pkg/game.apk" is saved as
            // game.apk. A URL with no path segment gives a null name, and the File constructor
            // then throws NullPointerException.
            file = new File(plugin.getApplicationContext().getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
        }

        void start() {
            if (showProgress) {
                // The dialog is created before the thread starts, so dismiss() on completion finds
                // it; without showProgress it stays null and dismiss() does nothing.
                progress = new ProgressDialog(activity);
                progress.setMessage(plugin.getString("update_downloading"));
                progress.setCancelable(false);
                progress.setButton(DialogInterface.BUTTON_NEGATIVE, plugin.getString("chat_btn_sure"), new DismissClickListener(this));
                progress.show();
            }
            // The task is its own Runnable; run() does the blocking download.
            new Thread(this).start();
        }

        @Override
        public void run() {
            RequestClient.Builder builder = new RequestClient.Builder();
            builder.setUrl(url);
            // Blocking request on the shared client; a null path from saveToFile is treated as
            // failure below.
            final String path = new ResponseWrapper(builder.build().execute(RequestClient.getClient())).saveToFile(file.getPath());
            // The outcome is handed to the main thread because it closes dialogs and runs UI
            // hooks.
            plugin.post(new Runnable() {
                @Override
                public void run() {
                    // Closing the dialog first means it disappears on success and failure alike.
                    dismiss();
                    if (path != null) {
                        onDownloadFinished(path);
                    } else {
                        onDownloadFailed();
                    }
                }
            });
        }

        File getFile() {
            return file;
        }

        /** Hides the progress dialog; the download goes on. */
        void dismiss() {
            if (progress != null) {
                progress.dismiss();
            }
        }

        /**
         * Empty hook; a subclass overrides it to react to a failed download on the main thread.
         */
        protected void onDownloadFailed() {
        }

        /**
         * Empty hook; a subclass gets the saved file path here on the main thread.
         */
        public void onDownloadFinished(String path) {
        }
    }
}
