/*
 * Carries an activity and result callback onto mainHandler for JointManager.changeAccount, then
 * starts a login through LoginController that passes no extra string.
 */
package com.ixlavik.lingdo.manager;

import android.app.Activity;

import com.ixlavik.lingdo.manager.login.LoginController;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class ChangeAccountTask implements Runnable {
	final JointManager manager;
	final Activity activity;
	final ResultCallback callback;

	ChangeAccountTask(JointManager paramJointManager, Activity paramActivity, ResultCallback paramResultCallback) {
		this.manager = paramJointManager;
		this.activity = paramActivity;
		this.callback = paramResultCallback;
	}

	public final void run() {
		LoginController.getInstance().loginWithoutExtra(this.activity, this.callback);
	}
}
