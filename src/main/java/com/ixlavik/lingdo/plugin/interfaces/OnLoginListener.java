/*
 * Single-method callback that hands an Activity to the listener when a user logs in.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;

public interface OnLoginListener {
	public void onUserLoggedIn(Activity context);
}
