/*
 * Shows a short toast, posted on mainHandler by showLoginView, saying that login is turned off.
 */
package com.ixlavik.lingdo.manager;

import android.widget.Toast;

final class LoginDisabledToast implements Runnable {
	final JointManager manager;

	LoginDisabledToast(JointManager jointManager) {
		this.manager = jointManager;
	}

	public final void run() {
		Toast.makeText(manager.getApplicationContext(), "登录功能已关闭", 0).show();
	}
}
