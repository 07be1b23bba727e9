/*
 * Handles tasks the executor refuses by logging a warning under the tag "RequestExecutor"; the
 * refused task is not run.
 */
package com.ixlavik.lingdo.lib.net;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The request reject handler.
 * 
 */
final class RequestRejectHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        Log.w("RequestExecutor", "reject runnable " + r);
    }
}
