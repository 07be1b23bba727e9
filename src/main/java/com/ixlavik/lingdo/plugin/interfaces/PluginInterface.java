/*
 * Declares the base contract that ChargeFrameInterface and JointManagerInterface extend. It covers
 * a call by function name with matching parameter-type and argument arrays, loading-bar and toast
 * helpers, description and version strings, and access to a ResourceManager and the application
 * context.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lingdo.lib.net.ResourceManager;

public interface PluginInterface {

    public  Object invoke(final String funcName,
            final Class<?>[] parameterTypes, final Object[] args);
    
    // 显示loading bar
    public void showLoadingBar(Activity activity);

    // 卸载loading bar
    public void closeLoadingBar();

    // 显示Toast
    public void makeToast(CharSequence toastText);
    
    // 插件描述
	public String getDescription();

	// 版本信息
	public String getVersion();

	public ResourceManager getResourceManager();   
	  
	// application context
	public Context getApplicationContext();

}
