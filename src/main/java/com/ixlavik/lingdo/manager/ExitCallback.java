/*
 * Wraps the caller's callback for JointManager.exit and passes the plugin's exit result to it
 * unchanged; with a null caller callback the result goes nowhere.
 */
package com.ixlavik.lingdo.manager;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class ExitCallback implements ResultCallback {
	final JointManager manager;
	final ResultCallback callback;

	ExitCallback(JointManager paramJointManager, ResultCallback paramResultCallback) {
		this.manager = paramJointManager;
		this.callback = paramResultCallback;
	}

	public final void onHandlePluginResult(PluginResult paramPluginResult) {
		paramPluginResult.getStatus();
		if (this.callback != null)
			this.callback.onHandlePluginResult(paramPluginResult);
	}
}
