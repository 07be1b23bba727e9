/*
 * Shows a short toast, posted by isGoPay, saying that payment is turned off.
 */
package com.ixlavik.lingdo.manager;

import android.widget.Toast;

final class PayDisabledToast implements Runnable {
	final JointManager manager;

	PayDisabledToast(JointManager jointManager) {
		this.manager = jointManager;
	}

	public final void run() {
		Toast.makeText(manager.getApplicationContext(), "支付功能已关闭", 0).show();
	}
}
