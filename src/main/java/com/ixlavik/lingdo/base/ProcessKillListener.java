/*
 * Dialog button handler that kills the app's own process at once, with no cleanup or callbacks. It
 * backs the Exit button of the init-config dialog.
 */
package com.ixlavik.lingdo.base;

import android.content.DialogInterface;

final class ProcessKillListener implements DialogInterface.OnClickListener {
    ProcessKillListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
