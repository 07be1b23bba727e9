/*
 * Shows the message as a long toast through the plugin's context, but only while the plugin's
 * toastEnabled flag is set.
 */
package com.ixlavik.lingdo.plugin;

import android.widget.Toast;

final class ToastTask implements Runnable {

	final Plugin plugin;
	final CharSequence message;

	ToastTask(Plugin plugin, CharSequence message) {
		this.plugin = plugin;
		this.message = message;
	}

	@Override
	public final void run() {
		if( plugin.toastEnabled ) {
			Toast.makeText(plugin.context, message, Toast.LENGTH_LONG).show();
		}
	}
}
