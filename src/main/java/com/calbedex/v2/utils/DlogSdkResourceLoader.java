/*
 * Loads SDK configuration text from the app's bundled assets and serves it as string lookups. One
 * shared instance is created lazily, and its constructor reads RSA_config.txt into a key/value
 * map. Plugin configs are read later by loadPluginConfig and kept per file name. readFile is the
 * common asset reader the other methods use, and the key lookups return an empty string rather
 * than null when a file, key or entry is missing.
 */
package com.calbedex.v2.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DlogSdkResourceLoader {
    /**
     * Static, so it is shared by every caller of getDefault; once the constructor has run it holds
     * the application context.
     */
    private static Context mAppContext;
    /**
     * Lock object used only to guard creation of sLoader.
     */
    private static final byte[] SYN = new byte[0];
    private static DlogSdkResourceLoader sLoader;

    private HashMap<String, String> mConfigs = new HashMap();
    private ConcurrentHashMap<String, String> mFileStrings = new ConcurrentHashMap();
    /**
     * Outer key is the asset file name passed to loadPluginConfig; inner map holds that file's
     * top-level JSON keys and their string values.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, String>> mPluginsConfigs = new ConcurrentHashMap();
    private HashMap<String, String> mRSAConfigs = new HashMap();

    /**
     * Double-checked creation: only the first call's Context is used, and later calls return the
     * existing instance whatever context they pass.
     */
    public static DlogSdkResourceLoader getDefault(Context cxt) {
        if (sLoader == null) {
            synchronized (SYN) {
                if (sLoader == null) {
                    // The constructor replaces this value with cxt.getApplicationContext()
                    // straight away, so the instance does not hold the caller's own Context.
                    mAppContext = cxt;
                    sLoader = new DlogSdkResourceLoader(cxt.getApplicationContext());
                }
            }
        }
        return sLoader;
    }

    private DlogSdkResourceLoader(Context appContext) {
        mAppContext = appContext;
        // Must come after mAppContext is assigned, because readFile opens assets through it.
        initRSAConfig();
    }

    /**
     * If the asset is missing, readFile returns "", the JSONObject constructor throws, and
     * defaultUrl is returned.
     */
    public String getDlogDomain(String defaultUrl) {
        String configs = readFile("dlog/dlogconfig.txt");
        String retUrl = defaultUrl;
        try {
            JSONObject jo = new JSONObject(configs);
            String domain = jo.optString("domain");
            // Accepts the domain only when it is non-empty and URLUtil.isNetworkUrl accepts it, as
            // with an http or https value; an empty or ftp: value keeps defaultUrl.
            if (!(TextUtils.isEmpty(domain) || !URLUtil.isNetworkUrl(domain))) {
                retUrl = domain;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retUrl;
    }

    /**
     * Reads the app-private file "regionData" through openFileInput, not from assets, and expects
     * JSON with a "domain" field; returns "" when the file cannot be opened.
     */
    public String getDlogDomain() {
        String data = "";
        try {
            FileInputStream fin = mAppContext.openFileInput("regionData");
            // The buffer is sized from available() and filled by a single read.
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            data = EncodingUtils.getString(buffer, "UTF-8");
            data = new JSONObject(data).getString("domain");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getConfig(String key) {
        String config = this.mConfigs.get(key);
        if (config == null) {
            return "";
        }
        return config;
    }

    /**
     * Parses an asset holding a JSON object and stores its top-level entries under fileName; a
     * missing or empty file stores nothing.
     */
    public void loadPluginConfig(String fileName) {
        String configs = readFile(fileName);
        if (!configs.equals("")) {
            try {
                ConcurrentHashMap<String, String> pluginConfigs = null;
                JSONObject jo = new JSONObject(configs);
                Iterator<?> keys = jo.keys();
                while (keys.hasNext()) {
                    // The map is created only once a key is seen, and it is stored only after the
                    // loop finishes. An empty object or a mid-parse JSONException therefore stores
                    // nothing and leaves any earlier entry for the same fileName in place.
                    if (pluginConfigs == null) {
                        pluginConfigs = new ConcurrentHashMap();
                    }
                    String key = keys.next().toString();
                    pluginConfigs.put(key, jo.getString(key));
                }
                if (pluginConfigs != null) {
                    this.mPluginsConfigs.put(fileName, pluginConfigs);
                }
            } catch (JSONException e) {
            }
        }
    }

    public String getPluginConfig(String fileName, String key) {
        ConcurrentHashMap<String, String> pluginConfigs = this.mPluginsConfigs.get(fileName);
        if (pluginConfigs == null) {
            return "";
        }
        String config = pluginConfigs.get(key);
        if (config == null) {
            return "";
        }
        return config;
    }

    /**
     * Synchronized, so concurrent callers read assets one at a time; returns "" for a null or
     * empty name or on any IOException.
     */
    public synchronized String readFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            inputStream = mAppContext.getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read stops returning a positive count; for example,
            // a 2500-byte file is read as 1024, 1024 and 452 bytes.
            int readLength = inputStream.read(buffer);
            bos = new ByteArrayOutputStream(1024);
            while (readLength > 0) {
                bos.write(buffer, 0, readLength);
                readLength = inputStream.read(buffer);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            return bos.toString();
        } catch (IOException e) {
            this.mFileStrings.put(fileName, "");
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void initRSAConfig() {
        // Keys stored before a JSONException stay in mRSAConfigs.
        String configs = readFile("RSA_config.txt");
        if (!configs.equals("")) {
            try {
                JSONObject jo = new JSONObject(configs);
                Iterator<?> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    this.mRSAConfigs.put(key, jo.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getRSAConfig(String key) {
        String config = this.mRSAConfigs.get(key);
        if (config == null) {
            return "";
        }
        return config;
    }
}
