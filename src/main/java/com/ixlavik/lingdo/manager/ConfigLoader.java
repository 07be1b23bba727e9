/*
 * Loads a JSON asset once, at construction, and serves its top-level values as strings;
 * JointManager builds one in initCfgConfigFile and reads it through getConfig.
 */
package com.ixlavik.lingdo.manager;

import android.content.Context;

import com.ixlavik.lingdo.lib.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ConfigLoader {
	private String fileName = "ids_lingdo/joint_cfg";
	private Map<String, Object> values = new HashMap();

	public ConfigLoader(Context context) {
		loadConfig(context);
	}

	private void loadConfig(Context context) {
		// Any failure, such as a missing asset or malformed JSON, is printed and rethrown as a
		// RuntimeException with no message, so construction itself fails.
		try {
			String data = Utils.readStream(context.getAssets().open(this.fileName));
			JSONObject json = new JSONObject(data);
			Iterator localIterator = json.keys();
			while (localIterator.hasNext()) {
				String k = (String) localIterator.next();
				this.values.put(k, json.get(k));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	private Object getValue(String paramString) {
		return this.values.get(paramString);
	}

	public final String getString(String paramString) {
		// A missing key yields the text "null", because String.valueOf turns a null reference into
		// that string.
		return String.valueOf(this.values.get(paramString));
	}
}
