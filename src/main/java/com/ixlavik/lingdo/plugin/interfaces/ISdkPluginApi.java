/*
 * Declares the full SDK plugin surface. To the init, login and pay calls of ISdkPluginManager it
 * adds a feature query, floating-view control, account calls and a set of lifecycle forwards.
 * Asynchronous operations report back through ResultCallback, while the lifecycle methods return
 * nothing and take the Context first.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.lingdo.plugin.ResultCallback;

public interface ISdkPluginApi extends ISdkPluginManager {
  
	/**
	 * Lets a caller test an int feature code before using the matching method; no codes are
	 * declared here, so their meaning comes from whoever implements this.
	 */
	public boolean isFuncSupport(int func);
  
	public void setExtraBundle(Bundle extras);
 
	public void showFloatView(Context context);
  
	public void dismissFloatView(Context context);

	public void enterPlatform(Context context,
			final ResultCallback resultCallback);
 
	public void logout(Context context, ResultCallback logoutCallback);
  
	public void changeAccount(Activity context, ResultCallback loginResultCallback);
  
  public void exit(Context context, final ResultCallback resultCallback);
  
  /**
   * The parameters match Activity.onActivityResult, so a host activity can pass its own arguments
   * straight through.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data);
  
  public void attachBaseContext(Context base);
  
  public void releaseSdkResource(Context context);
  
  public void onNewIntent(Intent intent);
  
  
  public void onCreate(Context context, Bundle savedInstanceState);
  
  public void onStart(Context context);
  
  public void onRestart(Context context);
  
  public void onResume(Context context);
  
  public void onPause(Context context);
  
  public void onStop(Context context);
  
  public void onDestroy(Context context);
  
  public void onSaveInstanceState(Context context, Bundle outState);
  
  public void onApplicationCreate(Context context);
}
