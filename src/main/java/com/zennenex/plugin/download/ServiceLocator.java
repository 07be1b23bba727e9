package com.zennenex.plugin.download;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the application Context and the thread pool the range tasks run on.
 */
public final class ServiceLocator {
    public static Executor executor = Executors.newCachedThreadPool();
    private static ServiceLocator instance;
    private final Context context;

    private ServiceLocator(Context context) {
        this.context = context;
    }

    /** A Context binds the locator to that application; the downloader passes null to get the bound one. */
    public static synchronized ServiceLocator getInstance(Context context) {
        if (context != null) instance = new ServiceLocator(context.getApplicationContext());
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
