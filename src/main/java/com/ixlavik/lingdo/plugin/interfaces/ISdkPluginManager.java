/*
 * Declares the base plugin operations that ISdkPluginApi builds on: a payment-method code, plus
 * init, login and pay calls that take their inputs as string-keyed maps and answer through a
 * ResultCallback.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.content.Context;

import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.Map;

public interface ISdkPluginManager {
	public int getPaymentMethod();
	
	public void init(Context c, Map<String, Object> initInfoMap, ResultCallback initResultCallback);
 
	public void showLoginView(Context context, Map<String, Object> loginInfoMap,
			final ResultCallback loginResultCallback);

	public void pay(Context context, Map<String, Object> payInfoMap,
			final ResultCallback payResultCallback);
}
