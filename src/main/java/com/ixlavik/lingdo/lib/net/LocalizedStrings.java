/*
 * Lazily builds one process-wide instance that loads the strings file once, and answers each key
 * lookup from that loaded ResourceManager.
 */
package com.ixlavik.lingdo.lib.net;

import android.content.Context;

/**
 * The SDK's own texts (the network error messages), from assets/ids_lingdo/lib/values.xml.
 */
public final class LocalizedStrings {

    private static LocalizedStrings instance;

    private final ResourceManager resources;

    private LocalizedStrings(Context context) {
        // The application context is kept so that the static instance does not hold on to an
        // activity.
        resources = new ResourceManager(context.getApplicationContext());
        resources.addResource("ids_lingdo/lib", "string", "values.xml");
        resources.load();
    }

    public static synchronized LocalizedStrings getInstance(Context context) {
        if (instance == null) {
            instance = new LocalizedStrings(context);
        }
        return instance;
    }

    public String getString(String key) {
        return resources.getString(key);
    }
}
