/*
 * Static logging helpers that forward to android.util.Log at info, debug, warn and error level,
 * but only while SdkConfig.debugLogEnabled is true, so callers need no checks of their own. Each
 * level has the same six overloads, for boolean, char, int, CharSequence, Character and byte[].
 * Only the CharSequence overloads are public.
 */
package com.ixlavik.lingdo.lib.utils;

import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;

final public class DebugLog {
    /**
     * Private constructor. This class must not be instantiated.
     */
    private DebugLog() {
        super();
    }

    /**
     * Primitive values become text by concatenation with an empty string; since they can't be
     * null, they are checked only against the flag.
     */
    private static void info(String tag, boolean info) {
        if (SdkConfig.debugLogEnabled) {
            Log.i(tag, "" + info);
        }
    }

    private static void info(String tag, char info) {
        if (SdkConfig.debugLogEnabled) {
            Log.i(tag, "" + info);
        }
    }

    private static void info(String tag, int info) {
        if (SdkConfig.debugLogEnabled) {
            Log.i(tag, "" + info);
        }
    }

    /**
     * A null message is dropped silently rather than logged as "null".
     */
    public static void info(String tag, CharSequence info) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.i(tag, info.toString());
        }
    }

    /**
     * A null Character is skipped in the same way; otherwise its single character is logged.
     */
    private static void info(String tag, Character info) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.i(tag, info.toString());
        }
    }

    /**
     * The bytes are decoded with the platform default charset, so binary data logs as unreadable
     * characters; a null array is skipped.
     */
    private static void info(String tag, byte[] data) {
        if (SdkConfig.debugLogEnabled && data != null) {
            Log.i(tag, new String(data));
        }
    }

    /**
     * The debug-level overloads mirror the info ones and differ only in calling Log.d.
     */
    private static void debug(String tag, boolean info) {
        if (SdkConfig.debugLogEnabled) {
            Log.d(tag, "" + info);
        }
    }

    private static void debug(String tag, char info) {
        if (SdkConfig.debugLogEnabled) {
            Log.d(tag, "" + info);
        }
    }

    private static void debug(String tag, int info) {
        if (SdkConfig.debugLogEnabled) {
            Log.d(tag, "" + info);
        }
    }

    public static void debug(String tag, CharSequence info) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.d(tag, info.toString());
        }
    }

    private static void debug(String tag, Character info) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.d(tag, info.toString());
        }
    }

    private static void debug(String tag, byte[] data) {
        if (SdkConfig.debugLogEnabled && data != null) {
            Log.d(tag, new String(data));
        }
    }

    /**
     * The warn-level overloads apply the same checks and route to Log.w.
     */
    private static void warn(String tag, boolean info) {
        if (SdkConfig.debugLogEnabled) {
            Log.w(tag, "" + info);
        }
    }

    private static void warn(String tag, char info) {
        if (SdkConfig.debugLogEnabled) {
            Log.w(tag, "" + info);
        }
    }

    private static void warn(String tag, int info) {
        if (SdkConfig.debugLogEnabled) {
            Log.w(tag, "" + info);
        }
    }

    public static void warn(String tag, CharSequence info) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.w(tag, info.toString());
        }
    }

    private static void warn(String tag, Character info) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.w(tag, info.toString());
        }
    }

    private static void warn(String tag, byte[] data) {
        if (SdkConfig.debugLogEnabled && data != null) {
            Log.w(tag, new String(data));
        }
    }

    /**
     * The error-level overloads apply the same checks and route to Log.e.
     */
    private static void error(String tag, boolean info) {
        if (SdkConfig.debugLogEnabled) {
            Log.e(tag, "" + info);
        }
    }

    private static void error(String tag, char info) {
        if (SdkConfig.debugLogEnabled) {
            Log.e(tag, "" + info);
        }
    }

    private static void error(String tag, int info) {
        if (SdkConfig.debugLogEnabled) {
            Log.e(tag, "" + info);
        }
    }

    public static void error(String tag, CharSequence info) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.e(tag, info.toString());
        }
    }

    private static void error(String tag, Character info) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.e(tag, info.toString());
        }
    }

    private static void error(String tag, byte[] data) {
        if (SdkConfig.debugLogEnabled && data != null) {
            Log.e(tag, new String(data));
        }
    }

    /**
     * Unlike the other methods, this one passes the Throwable to Log.e so that its stack trace is
     * logged; a null message suppresses the whole entry, even when a Throwable is given.
     */
    private static void errorWithCause(String tag, String info, Throwable t) {
        if (SdkConfig.debugLogEnabled && info != null) {
            Log.e(tag, info, t);
        }
    }
}
