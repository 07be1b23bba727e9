package com.ixlavik.lingdo.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.ResourceManager;
import com.ixlavik.lingdo.plugin.interfaces.PluginInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every plugin that PluginManager creates by name: reflective invoke, and the loading
 * bar, toasts and posted tasks, which all run on the main thread.
 */
public abstract class Plugin implements PluginInterface {

	/** Runs posted tasks on the main thread and hands its messages to handlePluginMessage. */
	protected final Handler mainHandler = new PluginHandler(this, Looper.getMainLooper());

	/** The application context, set by PluginManager before onInitialize. */
	Context context;

	boolean toastEnabled = true;

	/** The loading bars shown by ProgressTask, dismissed by DismissTask. */
	final List<Dialog> dialogs = new ArrayList<Dialog>();

	/** Called once, after the plugin is created and its context is set. */
	protected abstract void onInitialize(Context appContext);

	/**
	 * Calls the public method (static or not) of this plugin with these parameter types; a
	 * failure is logged and gives null.
	 */
	@Override
	public Object invoke(String funcName, Class<?>[] parameterTypes, Object[] args) {
		try {
			return getClass().getMethod(funcName, parameterTypes).invoke(this, args);
		} catch (Exception e) {
			Log.e(getDescription(), "invoke " + funcName + " failed", e);
			return null;
		}
	}

	@Override
	public void showLoadingBar(Activity activity) {
		post(new ProgressTask(this, activity));
	}

	@Override
	public void closeLoadingBar() {
		post(new DismissTask(this));
	}

	@Override
	public void makeToast(CharSequence toastText) {
		post(new ToastTask(this, toastText));
	}

	@Override
	public String getDescription() {
		return getClass().getSimpleName();
	}

	@Override
	public String getVersion() {
		return SdkConfig.SDK_VERSION;
	}

	@Override
	public ResourceManager getResourceManager() {
		return null;
	}

	@Override
	public Context getApplicationContext() {
		return context;
	}

	/** The plugin's string of this name; the name itself when the plugin has no resources. */
	public String getString(String key) {
		ResourceManager resources = getResourceManager();
		return resources == null ? key : resources.getString(key);
	}

	public Drawable getDrawable(String key) {
		ResourceManager resources = getResourceManager();
		return resources == null ? null : resources.getDrawable(key);
	}

	/** Runs the task on the main thread. */
	public void post(Runnable task) {
		mainHandler.post(task);
	}

	/** Receives the messages sent to mainHandler; none by default. */
	public void handlePluginMessage(Message message) {
	}
}
