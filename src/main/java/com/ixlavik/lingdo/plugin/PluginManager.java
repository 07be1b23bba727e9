package com.ixlavik.lingdo.plugin;

import android.content.Context;
import android.util.Log;

import com.ixlavik.lingdo.lib.utils.Utils;
import com.ixlavik.lingdo.plugin.interfaces.PluginInterface;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the plugins named in the asset ids_lingdo/plugins (a JSON object of plugin name to
 * class name, in load order) and finds them by name.
 */
public final class PluginManager {

	private static final String TAG = "PluginManager";

	private static final String PLUGIN_LIST = "ids_lingdo/plugins";

	private static PluginManager instance;

	private Context appContext;

	private final Map<String, Plugin> plugins = Collections.synchronizedMap(new LinkedHashMap<String, Plugin>());

	private PluginManager() {
	}

	/** The manager; the first non-null context given is kept as its application context. */
	public static synchronized PluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new PluginManager();
		}
		if (instance.appContext == null && context != null) {
			instance.appContext = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Creates and initialises each listed plugin not yet loaded; a class that is not on the class
	 * path is skipped. False when sdk_manager could not be loaded.
	 */
	public boolean loadPlugins() {
		JSONObject list;
		try {
			list = new JSONObject(Utils.readStream(appContext.getAssets().open(PLUGIN_LIST)));
		} catch (Exception e) {
			Log.e(TAG, "assets/" + PLUGIN_LIST + " is missing or not a JSON object", e);
			return false;
		}
		Iterator<String> names = list.keys();
		while (names.hasNext()) {
			String name = names.next();
			if (!plugins.containsKey(name)) {
				load(name, list.optString(name));
			}
		}
		if (!plugins.containsKey("sdk_manager")) {
			Log.e(TAG, "the plugin sdk_manager could not be loaded");
			return false;
		}
		return true;
	}

	private void load(String name, String className) {
		Class<?> cls;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "no plugin " + name + ": " + className + " is not in this build");
			return;
		}
		try {
			Plugin plugin = create(cls);
			plugin.context = appContext;
			plugin.onInitialize(appContext);
			plugins.put(name, plugin);
		} catch (Exception | LinkageError e) {
			Log.e(TAG, "the plugin " + name + " could not be loaded", e);
		}
	}

	/** Through the class's static getInstance() when it has one, so that it is the object the code uses. */
	private static Plugin create(Class<?> cls) throws Exception {
		try {
			Method getInstance = cls.getDeclaredMethod("getInstance");
			if (Modifier.isStatic(getInstance.getModifiers())) {
				getInstance.setAccessible(true);
				return (Plugin) getInstance.invoke(null);
			}
		} catch (NoSuchMethodException e) {
			// created through its no-arg constructor
		}
		return (Plugin) cls.newInstance();
	}

	/** The loaded plugin of this name, or null. */
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** The loaded plugins of this type, in load order. */
	public List<PluginInterface> getPlugins(Class<?> type) {
		List<PluginInterface> found = new ArrayList<PluginInterface>();
		synchronized (plugins) {
			for (Plugin plugin : plugins.values()) {
				if (type.isInstance(plugin)) {
					found.add(plugin);
				}
			}
		}
		return found;
	}
}
