/*
 * Shows a short toast, posted by showChargeView, telling the user that the amount may not be under
 * 1.
 */
package com.ixlavik.lingdo.manager;

import android.widget.Toast;

final class MinAmountToast implements Runnable {
	final JointManager manager;

	MinAmountToast(JointManager jointManager) {
		this.manager = jointManager;
	}

	public final void run() {
		Toast.makeText(this.manager.getApplicationContext(), "金额不能小于1元哦。", 0)
				.show();
	}
}
