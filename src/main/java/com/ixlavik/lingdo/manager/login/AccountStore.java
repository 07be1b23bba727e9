/*
 * Keeps one key and secret pair per account id in the private "sns_account_info" preferences,
 * encrypting each value with a DesCipher built from SessionConfig's getUdid value. One instance is
 * created lazily under a lock. saveAccount and loadAccount work as a pair: saving joins the two
 * strings with a hyphen before encrypting, and loading decrypts and splits on that hyphen.
 */
package com.ixlavik.lingdo.manager.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DesCipher;

import java.util.HashMap;
import java.util.Map;

/**
 * SharePref模块，用于管理ids KeySecret
 */
public final class AccountStore {

    private static String TAG = "AccountUtil";
    private static byte[] LOCK = new byte[0];
    private static AccountStore instance;

    public static final String ACCOUNT_INFO_PREFS = "sns_account_info";  // 属性可访问
    private SharedPreferences prefs;

    private static DesCipher cipher;

    /**
     * Only the call that creates the instance reads the context; later calls return that instance
     * and ignore their argument.
     */
    public static AccountStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AccountStore(context);
                }
            }
        }
        return instance;
    }

    private AccountStore(Context context) {
        prefs = context.getSharedPreferences(ACCOUNT_INFO_PREFS, Context.MODE_PRIVATE);
        String key = SessionConfig.getInstance().getUdid();
        cipher = new DesCipher(key);
    }


    /**
     * 保存账号信息
     * @param id     账号标识
     * @param key    ids key
     * @param secret ids secret
     */
    public final void saveAccount(String id, String key, String secret) {
        // Example: key "k1" and secret "s1" are stored, encrypted, as "k1-s1" under id.
        String plainValue = key + "-" + secret;
        String cipherText = cipher.encrypt(plainValue);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(id, cipherText);
        // commit writes synchronously, so the entry is stored by the time this method returns.
        editor.commit();
    }

    /**
     * Returns null when nothing is stored for id or when decryption gives null. Otherwise the
     * map's "token" and "secret" entries are the first two hyphen-separated pieces, so "k1-s1"
     * gives token k1 and secret s1.
     */
    public final Map<String, String> loadAccount(String id) {
        Map<String, String> result = null;
        String cipherText = prefs.getString(id, null);

        if (cipherText != null) {
            String plainValue = cipher.decrypt(cipherText);
            if (plainValue != null) {
                String[] fields = plainValue.split("-");
                result = new HashMap<String, String>();
                result.put("token", fields[0]);
                result.put("secret", fields[1]);
            }
        }
        return result;
    }


}
