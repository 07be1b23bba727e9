/*
 * Handler bound to a given Looper that passes every message it receives straight to the plugin's
 * handlePluginMessage, on that Looper's thread.
 */
package com.ixlavik.lingdo.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PluginHandler extends Handler {
	
	final Plugin plugin;
	
	PluginHandler(Plugin plugin, Looper looper) {
		super(looper);
		
		this.plugin = plugin;
	}
	
	@Override
	public final void handleMessage(Message message) {
		plugin.handlePluginMessage(message);
	}
}
