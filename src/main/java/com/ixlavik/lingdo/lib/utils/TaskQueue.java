package com.ixlavik.lingdo.lib.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Static calls queued until the SDK can run them; runPending() runs them in order.
 */
public final class TaskQueue {

    private final List<ReflectMethodCall> calls = new ArrayList<ReflectMethodCall>();

    public synchronized void enqueue(ReflectMethodCall call) {
        calls.add(call);
    }

    /** Runs each queued call once, in the order queued, then forgets them. */
    public void runPending() {
        List<ReflectMethodCall> pending;
        synchronized (this) {
            pending = new ArrayList<ReflectMethodCall>(calls);
            calls.clear();
        }
        for (ReflectMethodCall call : pending) {
            try {
                Class.forName(call.className).getMethod(call.methodName, call.parameterTypes).invoke(null, call.arguments);
            } catch (Exception e) {
                Log.w("TaskQueue", "call " + call.className + "." + call.methodName + " failed", e);
            }
        }
    }
}
