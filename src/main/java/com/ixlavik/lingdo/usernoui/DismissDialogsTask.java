/*
 * Runnable that dismisses every dialog held in the plugin's dialogs collection and leaves the
 * collection itself unchanged.
 */
package com.ixlavik.lingdo.usernoui;

import android.app.Dialog;

/**
 * 释放所有弹出对话框
 */
final class DismissDialogsTask implements Runnable {

	DismissDialogsTask(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		for (Dialog d : this.plugin.dialogs) {
			d.dismiss();
		}
	}

	final UserLoginPlugin plugin;
}
