/*
 * Single-method callback that hands an Activity to the listener on app initialisation.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;

public interface OnAppInitListener {
	public void onAppInit(Activity context);
}
