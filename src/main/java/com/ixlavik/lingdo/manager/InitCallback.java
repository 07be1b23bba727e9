/*
 * Completes SDK start-up for JointManager.setInitListener: marks the manager as initialised,
 * replays deferred calls, then passes the plugin result to the caller if one was given.
 */
package com.ixlavik.lingdo.manager;

import com.ixlavik.lingdo.lib.net.ReflectInvoker;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class InitCallback implements ResultCallback {
	final JointManager manager;
	final ResultCallback callback;

	InitCallback(JointManager paramJointManager, ResultCallback paramResultCallback) {
		this.manager = paramJointManager;
		this.callback = paramResultCallback;
	}

	public final void onHandlePluginResult(PluginResult paramPluginResult) {
		// Set before the replay so that replayed calls such as showLoginView pass the
		// hasFinishInit check instead of being deferred again.
		manager.finishInit = true;
		// Runs the reflective calls recorded while init was pending.
		ReflectInvoker.getInstance().clearCache();
		if (this.callback != null)
			this.callback.onHandlePluginResult(paramPluginResult);
	}
}
