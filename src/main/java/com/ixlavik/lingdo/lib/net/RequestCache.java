/*
 * Stores response strings in BasicConfigPrefs, encrypted with one shared DesCipher, with a
 * lifetime and a save time appended so reads can reject expired content. A single lazily created
 * instance owns the cipher and the cgiNames list. fetchServerConfig sends those names to the
 * server, and CacheRefreshCallback clears entries whose remote timestamp is newer than the stored
 * per-name time.
 */
package com.ixlavik.lingdo.lib.net;

import android.text.TextUtils;

import com.ixlavik.lingdo.lib.json.JsonCodec;
import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.DesCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 网络缓存
 */
public final class RequestCache {

    private static final String TAG = "RequestCache";
    private static RequestCache instance;
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static byte [] lock = new byte[0];
    private DesCipher codec;
    /**
     * Names sent as a JSON array by fetchServerConfig and walked by CacheRefreshCallback;
     * resetCgiNames restores the single default entry.
     */
    List<String> cgiNames;
    private final String separator;
    private final String cacheTimeSuffix;

    /**
     * Double-checked creation: the second null test inside the lock stops two threads from each
     * building an instance.
     */
    private static RequestCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RequestCache();
                }
            }
        }
        return instance;
    }
    
    private RequestCache() {
        separator  = "_T_em_pCa_che_";
        cacheTimeSuffix =  "_key_cache_time";
        codec = new DesCipher(separator);
        cgiNames = new ArrayList<String>();
        cgiNames.add("activity/get_active_list");
    }
    
    /**
     * 获取服务配置信息
     */
    private void fetchServerConfig() {
        HashMap args = new HashMap();
        // The reply goes to a CacheRefreshCallback holding this instance, which only clears
        // entries whose remote time is newer.
        String cgi_name = new JsonCodec().toJson(cgiNames);
        args.put("cgi_name", cgi_name);
        String consumerKey = SessionConfig.getInstance().getConsumerKey();
        args.put("consumer_key", consumerKey);
        RequestClient.request(
                "GET",
                "sdk_init_info",
                args,
                0x1000000,
                null,
                new CacheRefreshCallback(this));
    }
    
    private void resetCgiNames() {
        cgiNames = new ArrayList<String>();
        cgiNames.add("activity/get_active_list");
    }

    // 保存cache
    private void putCache(String key, String result, long cacheTime) {
        StringBuilder content = new StringBuilder(result);
        // The plain text is laid out as result, separator, lifetime in milliseconds, separator,
        // save time; a cacheTime of 60 stores 60000.
        content.append(separator).append((cacheTime) * 1000).append(separator).append(System.currentTimeMillis());
        String encrypt = codec.encrypt(content.toString());
        BasicConfigPrefs.putString2(key, encrypt);
    }
    
    // 根据key加密保存内容
    private void putRawCache(String key, String result){
        BasicConfigPrefs.putString2(key, codec.encrypt(result));
    }
    
    
    /**
     * 清除本地缓存
     */
    public static void clearCache(String key) {
        // An empty value makes getCache return "" for this key.
        BasicConfigPrefs.putString2(key, "");
    }
    
    private static void putCacheTime(String key, long time){
        BasicConfigPrefs.putLong2(key + "_key_cache_time", time);
    }
    
    private static long getCacheTime(String key){
        return BasicConfigPrefs.getLong(key + "_key_cache_time");
    }

    // 获取cache
    private String getCache(String key) {
        String content = "";
        try {
            String encryptedContent = BasicConfigPrefs.getString(key);
            if (!TextUtils.isEmpty(encryptedContent)) {
                String decryptedContent = codec.decrypt(encryptedContent);
                DebugLog.info(TAG, "key:" + key + "\n" + "content:" + decryptedContent);
                // A result that itself contains the separator splits into more than three parts
                // and is treated as a miss.
                String[] data = decryptedContent.split(separator);
                if (data.length == 3) {
                    long cache_time = Long.parseLong(data[1]);
                    long last_cache_time = Long.parseLong(data[2]);
                    long now = System.currentTimeMillis();
                    long time_interval = now - last_cache_time;
                    DebugLog.debug(TAG, "last_cache_time: " + last_cache_time 
                            + " now_time: " + now 
                            + " time_interval: " + time_interval
                            + " cache_time: " + cache_time);
                    // Saved with lifetime 60000 at time t, a read at t + 30000 gives an interval
                    // of 30000 and returns the result, while a read at t + 70000 returns nothing.
                    if (Math.abs(time_interval) < cache_time) {
                        content = data[0];
                    }
                }
                // Validates the content as JSON. An expired or malformed entry leaves "" or bad
                // text here, the parse throws, and the catch returns "".
                new JSONObject(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            content = "";
        }
        return content;
    }
}
