/*
 * Receives the player-grade response and stores it as plugin.gradeInfo. A null success result
 * keeps the previous value. A failure replaces it with an empty GradeInfo, built through the
 * plugin's inner-class constructor, and logs the error.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;

final class GradeCallback implements ResponseCallback {
	GradeCallback(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onSuccess(Object result) {
		if (result != null) {
			this.plugin.gradeInfo = ((UserLoginPlugin.GradeInfo) result);
		}
	}

	@Override
	public final void onFail(ResponseError paramResponseError) {
		this.plugin.gradeInfo = this.plugin.new GradeInfo();
		DebugLog.error("UserLoginPlugin", "Get Grade info error."
				+ paramResponseError.toString());
	}

	final UserLoginPlugin plugin;
}
