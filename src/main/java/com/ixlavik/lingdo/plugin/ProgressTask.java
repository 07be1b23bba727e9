/*
 * Shows a full-screen translucent dialog with a centred spinning progress bar over the activity,
 * unless a dialog the plugin already holds is showing. Each new dialog is added to the plugin's
 * dialogs collection, which DismissTask later dismisses and clears.
 */
package com.ixlavik.lingdo.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

final class ProgressTask implements Runnable {

	final Plugin plugin;
	final Activity activity;

	ProgressTask(Plugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Only one progress dialog is shown at a time
		for (Dialog dialog : plugin.dialogs) {
			// Null entries and dialogs that are no longer showing do not block a new one.
			if( dialog == null ) {
				continue;
			}

			if( dialog.isShowing() ) {
				return;
			}
		}

		final ProgressBar progress = new ProgressBar(activity);
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		final RelativeLayout normalLayout = new RelativeLayout(activity);
		final LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Color.TRANSPARENT is zero, so this is black at alpha 0x99, dimming the screen behind the
		// spinner.
		normalLayout.setBackgroundColor(Color.TRANSPARENT | 0x99000000);
		normalLayout.setGravity(Gravity.CENTER);
		normalLayout.addView(progress, layout);

		dialog.setContentView(normalLayout);

		try {
			// If the window token is invalid, show fails quietly and the dialog is still recorded.
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
		}

		plugin.dialogs.add(dialog);
	}
}
