/*
 * Same expiry step as ExitClickListener, but guarded: the session expiry is set to -1 only when
 * the update info marks the update as forced (is_force). For an optional update this handler does
 * nothing.
 */
package com.ixlavik.lingdo.base;

import android.content.DialogInterface;

import com.ixlavik.lingdo.base.bean.UpdateInfo;
import com.ixlavik.lingdo.lib.net.SessionConfig;

final class ForceExitClickListener implements DialogInterface.OnClickListener {
    final UpdateInfo info;
    final UpdateDialogHandler handler;

    ForceExitClickListener(UpdateDialogHandler updateDialogHandler, UpdateInfo updateInfo) {
        handler = updateDialogHandler;
        info = updateInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (info.is_force) {
            SessionConfig.getInstance().setSessionExpire(-1L);
        }
    }
}
