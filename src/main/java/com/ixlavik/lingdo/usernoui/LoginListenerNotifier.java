/*
 * Runnable that tells one plugin interface the user has logged in, passing it the current activity
 * held by SessionConfig.
 */
package com.ixlavik.lingdo.usernoui;

import android.util.Log;

import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.plugin.interfaces.OnLoginListener;
import com.ixlavik.lingdo.plugin.interfaces.PluginInterface;

final class LoginListenerNotifier implements Runnable {
	final UserLoginPlugin plugin;
	final PluginInterface pluginInterface;
	
	LoginListenerNotifier(UserLoginPlugin up, PluginInterface pi) {
		plugin = up;
		pluginInterface = pi;
	}

	@Override
	public final void run() {
		// The interface given must implement OnLoginListener; the cast on the next line throws
		// ClassCastException otherwise.
		Log.d("UserLoginPlugin", pluginInterface.getClass().getSimpleName());
		((OnLoginListener) pluginInterface).onUserLoggedIn(SessionConfig.getInstance().getActivity());
	}
}
