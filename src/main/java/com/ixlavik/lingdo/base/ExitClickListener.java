/*
 * Dialog button handler that sets the session expiry to -1 on every press, whatever button index
 * it receives.
 */
package com.ixlavik.lingdo.base;

import android.content.DialogInterface;

import com.ixlavik.lingdo.lib.net.SessionConfig;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogHandler handler;

    ExitClickListener(UpdateDialogHandler updateDialogHandler) {
        handler = updateDialogHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SessionConfig.getInstance().setSessionExpire(-1L);
    }
}
