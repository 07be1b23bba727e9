package com.ixlavik.lingdo.lib.net;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the reflective calls made before the SDK's init ends, and runs them in order when it
 * ends ({@link #clearCache()}).
 */
public final class ReflectInvoker {

    private static final ReflectInvoker INSTANCE = new ReflectInvoker();

    private final List<Object[]> calls = new ArrayList<Object[]>();

    public static ReflectInvoker getInstance() {
        return INSTANCE;
    }

    /** Records target.name(args) for the end of init. */
    public synchronized void invoke(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) {
        calls.add(new Object[]{cls, target, name, types, args});
    }

    /** Runs the recorded calls in order and forgets them. */
    public void clearCache() {
        List<Object[]> pending;
        synchronized (this) {
            pending = new ArrayList<Object[]>(calls);
            calls.clear();
        }
        for (Object[] call : pending) {
            try {
                ((Class<?>) call[0]).getMethod((String) call[2], (Class<?>[]) call[3]).invoke(call[1], (Object[]) call[4]);
            } catch (Exception e) {
                Log.w("ReflectInvoker", "call " + call[2] + " failed", e);
            }
        }
    }
}
