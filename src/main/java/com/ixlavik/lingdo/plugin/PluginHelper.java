package com.ixlavik.lingdo.plugin;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lingdo.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lingdo.plugin.interfaces.PluginInterface;

/**
 * Tells the loaded plugins that the app is initialised.
 */
public final class PluginHelper {

	private PluginHelper() {
	}

	/** Calls onAppInit(activity) on each loaded OnAppInitListener plugin, in load order. */
	public static void init(Activity activity) {
		for (PluginInterface plugin : PluginManager.getInstance((Context) null).getPlugins(OnAppInitListener.class)) {
			((OnAppInitListener) plugin).onAppInit(activity);
		}
	}
}
