/*
 * Shows a message as a long toast when run, typically after being posted to the main thread's
 * handler.
 */
package com.ixlavik.lingdo.lib.config;

import android.widget.Toast;

/**
 * 弹出长时 Toast 提示
 *
 */
final class ToastRunnable implements Runnable {
    final String message;

    ToastRunnable(String message){
        this.message = message;
    }

    @Override
    public final void run() {
        // Uses SdkConfig.appContext, which initConfig sets, so this must run after initConfig.
        Toast.makeText(SdkConfig.appContext, message, Toast.LENGTH_LONG).show();
    }
}
