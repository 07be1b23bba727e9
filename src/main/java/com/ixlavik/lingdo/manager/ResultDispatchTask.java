/*
 * Delivers a status and payload to a game callback as a PluginResult when the task posted by
 * onCallBack runs; onCallBack has already dropped null callbacks, so none is checked here.
 */
package com.ixlavik.lingdo.manager;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class ResultDispatchTask implements Runnable {
	final JointManager manager;
	final ResultCallback callback;
	final PluginResult.Status resultStatus;
	final Object data;

	ResultDispatchTask(JointManager paramJointManager, ResultCallback paramResultCallback, PluginResult.Status paramStatus, Object paramObject) {
		this.manager = paramJointManager;
		this.callback = paramResultCallback;
		this.resultStatus = paramStatus;
		this.data = paramObject;
	}

	public final void run() {
		this.callback.onHandlePluginResult(new PluginResult(this.resultStatus, this.data));
	}
}
