/*
 * Background thread that passes a failed response's error to CdnSwitcher so the CDN choice is
 * refreshed from the network. This keeps that network work off the thread that saw the failure.
 */
package com.ixlavik.lingdo.base;

import com.ixlavik.lingdo.lib.net.CdnSwitcher;
import com.ixlavik.lingdo.lib.net.ResponseError;

final class ErrorReportThread extends Thread {
    final ResponseError error;
    final UpdateDialogHandler handler;

    ErrorReportThread(UpdateDialogHandler updateDialogHandler, ResponseError responseError) {
        super();
        handler = updateDialogHandler;
        error = responseError;
    }

    @Override
    public final void run() {
        CdnSwitcher.updateCdnFromNetwork(handler.plugin.getApplicationContext(), error);
    }
}
