package com.zennenex.plugin;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.zennenex.plugin.download.DownloadDatabase;
import com.zennenex.plugin.download.ServiceLocator;

/**
 * Entry of the push plug-in: sets up the downloader and binds the game's player to this device.
 */
public final class PluginAPI {
    private static final String PREFS = "zennenex_push";

    private PluginAPI() {
    }

    /** Gives the downloader its Context and database, so that a TaskSequence can run. */
    public static void initialize(Context context) {
        ServiceLocator.getInstance(context);
        DownloadDatabase.getInstance(context);
    }

    /** Stores the player id beside this device's id. */
    public static void bindPlayerIdAndUdid(Activity activity, String playerId) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("player_id", playerId)
                .putString("udid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID))
                .apply();
    }

    /** Whether push is set up: initialized, with a player bound to this device. */
    public static boolean isPlugged(Context context) {
        return ServiceLocator.getInstance(null) != null
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("player_id");
    }
}
