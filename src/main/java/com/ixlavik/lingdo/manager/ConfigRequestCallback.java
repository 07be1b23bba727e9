/*
 * Handles the answer to a config request from JointManager.requestConfig, keeping the key,
 * parameters and callback so that a failed request can be sent again unchanged.
 */
package com.ixlavik.lingdo.manager;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;

import java.util.HashMap;

final class ConfigRequestCallback implements ResponseCallback {
	final JointManager manager;
	final JointManager.ConfigCallback callback;
	final String cfgKey;
	final HashMap params;

	ConfigRequestCallback(JointManager paramJointManager, JointManager.ConfigCallback paramConfigCallback, String paramString, HashMap paramHashMap) {
		this.manager = paramJointManager;
		this.callback = paramConfigCallback;
		this.cfgKey = paramString;
		this.params = paramHashMap;
	}

	public final void onSuccess(Object paramObject) {
	}

	public final void onFail(ResponseError paramResponseError) {
		manager.retryCount += 1;
		// retryCount lives on the manager and is shared by every request; for example, counting
		// from 0, the fifth failure makes it 5, so no further request follows.
		if (manager.retryCount < 5)
			manager.requestConfig(this.cfgKey, this.params, this.callback);
		DebugLog.error(manager.logTag, "initSdk error");
	}
}
