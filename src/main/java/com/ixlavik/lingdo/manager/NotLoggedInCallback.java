/*
 * Posted on mainHandler by isGoPay when no user is logged in; answers the payment callback, if
 * there is one, with CANCEL and a not-logged-in message.
 */
package com.ixlavik.lingdo.manager;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class NotLoggedInCallback implements Runnable {
	final JointManager manager;
	final ResultCallback callback;

	NotLoggedInCallback(JointManager paramJointManager, ResultCallback paramResultCallback) {
		this.manager = paramJointManager;
		this.callback = paramResultCallback;
	}

	public final void run() {
		if (this.callback != null)
			this.callback.onHandlePluginResult(new PluginResult(
					PluginResult.Status.CANCEL,
					"plugin sdk has not login."));
	}
}
