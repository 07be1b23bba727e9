package com.ixlavik.lingdo.lib.net;

import android.content.Context;

import com.ixlavik.lingdo.lib.utils.Utils;

import org.json.JSONObject;

/**
 * The game's SDK settings: one JSON object in the asset ids_lingdo/lingdo_cfg, read once.
 */
public final class LingdoConfig {

    private static final String FILE_NAME = "ids_lingdo/lingdo_cfg";

    private static LingdoConfig instance;

    private final JSONObject values;

    private LingdoConfig(Context context) {
        try {
            values = new JSONObject(Utils.readStream(context.getAssets().open(FILE_NAME)));
        } catch (Exception e) {
            throw new RuntimeException("assets/" + FILE_NAME + " is missing or not a JSON object", e);
        }
    }

    public static synchronized LingdoConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LingdoConfig(context);
        }
        return instance;
    }

    /** The value of key as text, or null when the file lacks it. */
    public String getValue(String key) {
        return values.has(key) ? values.optString(key) : null;
    }
}
