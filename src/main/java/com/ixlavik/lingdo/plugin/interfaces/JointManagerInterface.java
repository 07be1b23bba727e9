/*
 * Declares the manager a host uses to drive a joint SDK plugin. The host initialises it with a
 * listener and keeps the current activity and an extra object on it, then calls login, charge,
 * account, logout and exit operations whose results arrive through ResultCallback. Because it
 * extends PluginInterface, the invoke method and the loading-bar and toast helpers are also part
 * of this contract.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixlavik.lingdo.lib.utils.UtilException;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.Map;

public interface JointManagerInterface extends PluginInterface {

	public void initSdk(Context context, ResultCallback initListener);

	public void setInitListener(ResultCallback initListener);
    
	public Object getExtraObject();
    public void setExtraObject(final Object extra);
    
	// app 中自定义的扩展值
	public Object getExtendValue(final String key);
    
	public boolean hasMethod(final String methodName);
	    
	public void setCurrentActivity(final Activity currentActivity);
	    

	public void exit(Context context, final ResultCallback resultCallback);

	/**
	 * Unlike the other calls here, logout declares the checked UtilException, so every caller must
	 * catch it or rethrow it.
	 */
	public void logout(Context context, final ResultCallback logoutResultCallback)  throws UtilException;

	public void setExtraBundle(Bundle extras);

	public void showLoginView(Activity activity, String extra, 
			ResultCallback resultCallback);

	public void enterPlatform(Context context,
			final ResultCallback resultCallback);

	public void showChargeView(Activity context, String pPrice, String pName, final float price,
			String extra, final ResultCallback chargeResultCallback);

	public void changeAccount(Activity context, ResultCallback loginResultCallback);

	public void notifyLogout();
    
	public void submitExtendData(Activity activity, String dataType);
    
	public void showChargeView(Activity activity, Map<Object, Object> payExtraInfo, ResultCallback payCallback);
	    
}
