package com.ixlavik.lingdo.plugin;

/**
 * Called with the result once a plugin request is handled.
 */
public interface ResultCallback {
	/**
	 * Receives a plugin result
	 * @param result
	 */
	public abstract void onHandlePluginResult(PluginResult result);
}
