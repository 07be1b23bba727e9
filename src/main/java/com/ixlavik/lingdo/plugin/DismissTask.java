/*
 * Dismisses every dialog in the plugin's dialogs collection, then empties it so no stale entries
 * remain.
 */
package com.ixlavik.lingdo.plugin;

import android.app.Dialog;

final class DismissTask implements Runnable {

	final Plugin plugin;

	DismissTask(Plugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		for (Dialog dialog : plugin.dialogs) {
			dialog.dismiss();
		}

		plugin.dialogs.clear();
	}
}
