package com.ixlavik.lingdo.lib.utils;

import android.content.Context;

import com.ixlavik.lingdo.lib.net.SessionConfig;

/**
 * Gives the HTTP layer the session it reads (context, keys) when a request is made before the
 * SDK is initialised.
 */
public final class HttpEnvironment {

    private HttpEnvironment() {
    }

    public static void init(Context context) {
        if (SessionConfig.getInstance() == null) {
            SessionConfig.init(context);
        }
    }
}
