/*
 * Wraps plugin.backgroundLogin() so it can run anywhere a Runnable is accepted.
 */
package com.ixlavik.lingdo.usernoui;

final class BackgroundLoginTask implements Runnable {
	final UserLoginPlugin plugin;
	
	BackgroundLoginTask(UserLoginPlugin up) {
		plugin = up;
	}

	@Override
	public final void run() {
		plugin.backgroundLogin();
	}
}
