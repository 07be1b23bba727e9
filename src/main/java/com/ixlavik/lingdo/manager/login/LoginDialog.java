/*
 * Wraps a BackKeyDialog showing "Loading...". Its show and dismiss calls are not made directly;
 * they are posted through JointManager as ShowDialogTask and DismissDialogTask, which reach the
 * dialog through the package-visible dialog field.
 */
package com.ixlavik.lingdo.manager.login;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixlavik.lingdo.manager.JointManager;

/**
 * 登录等待进度对话框的封装。
 *
 */
public final class LoginDialog {
	ProgressDialog dialog;

	// ----------------------------------------

	private LoginDialog(final Context context) {
		super();
		
		dialog = new BackKeyDialog(this, context);
		dialog.setMessage("Loading...");
	}
	// end method

	// ----------------------------------------
	
	private void setDialogMessage(final String message) {
		dialog.setMessage(message);
	}
	// end method
	
	// ----------------------------------------
	
	private void showDialog() {
		try {
			if (dialog != null) {
				// Any exception while posting is dropped.
				JointManager.getInstance().post(new ShowDialogTask(this));
			}
		} catch (Exception e) {
			// ignore
		}
	}
	// end method

	// ----------------------------------------
	
	private void dismissDialog() {
		// Nothing is posted unless the dialog is showing at call time.
		if (dialog != null && dialog.isShowing()) {
			JointManager.getInstance().post(new DismissDialogTask(this));
		}
	}
	// end method
	
	// ----------------------------------------
}
// end class
