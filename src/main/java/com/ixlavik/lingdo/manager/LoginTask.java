/*
 * Carries showLoginView's activity, extra string and callback onto mainHandler, then hands all
 * three to LoginController.startLogin when it runs.
 */
package com.ixlavik.lingdo.manager;

import android.app.Activity;

import com.ixlavik.lingdo.manager.login.LoginController;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class LoginTask implements Runnable {
	final JointManager manager;
	final Activity activity;
	final String extra;
	final ResultCallback callback;

	LoginTask(JointManager paramJointManager, Activity paramActivity, String paramString, ResultCallback paramResultCallback) {
		this.manager = paramJointManager;
		this.activity = paramActivity;
		this.extra = paramString;
		this.callback = paramResultCallback;
	}

	public final void run() {
		LoginController.getInstance().startLogin(this.activity, this.extra, this.callback);
	}
}
