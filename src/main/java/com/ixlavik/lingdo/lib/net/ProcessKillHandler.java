/*
 * Any message delivered to this handler, whatever its content, ends the current process.
 */
package com.ixlavik.lingdo.lib.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

final class ProcessKillHandler extends Handler {
    ProcessKillHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        Process.killProcess(Process.myPid());
    }
}
