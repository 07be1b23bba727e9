/*
 * Restarts the plugin's login when a network-change broadcast reports a connected network while no
 * login is running and the user is not logged in.
 */
package com.ixlavik.lingdo.usernoui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

/**
 * 网络变化监听
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	final UserLoginPlugin plugin;

	NetworkChangeReceiver(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context conext, Intent intent) {
		NetworkInfo localNetworkInfo = (NetworkInfo) intent
				.getParcelableExtra("networkInfo");
		if ((!plugin.loginInProgress)
				&& (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
				&& (!plugin.loggedIn))
			plugin.resetLogin();
		// Cleared after every broadcast, whether or not a reset ran, so a login marked in progress
		// is no longer considered running after the next network change.
		plugin.loginInProgress = false;
	}
}
