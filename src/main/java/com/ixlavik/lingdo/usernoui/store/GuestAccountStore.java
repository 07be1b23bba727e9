/*
 * Stores guest token pairs in the "Guest_account_info" shared preferences, one entry per user
 * name. Each entry is encrypted with a DesCipher keyed by the device UDID from SessionConfig.
 * saveAccount joins token and secret with "-" before encrypting, and loadAccount decrypts and
 * splits on "-" into a map with keys "token" and "secret". One lazily built instance serves all
 * callers.
 */
package com.ixlavik.lingdo.usernoui.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DesCipher;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客账号存取工具类
 */

public final class GuestAccountStore {
    private static String TAG = "AccountUtil";
    /**
     * Empty array used only as the monitor guarding creation of the instance.
     */
    private static byte[] lock = new byte[0];
    private SharedPreferences prefs;
    private static GuestAccountStore instance;
    private static DesCipher crypto;

    public final static String PREFS_NAME = "Guest_account_info";

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 账号工具类实例
     */
    public static GuestAccountStore getInstance(Context context) {
        // The outer test skips locking once the instance exists, and the inner test stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GuestAccountStore(context);
                }
            }
        }
        // Later calls ignore their context argument and return the first instance built.
        return instance;
    }

    private GuestAccountStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
        crypto = new DesCipher(SessionConfig.getInstance().getUdid());
    }

    /**
     * 以用户名为键，加密保存token和tokenSecret
     *
     * @param userName    用户名
     * @param token       token
     * @param tokenSecret tokenSecret
     */

    public final void saveAccount(final String userName, final String token,
                                  final String tokenSecret) {
        final String txt = token + "-" + tokenSecret;
        final String encode = crypto.encrypt(txt);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userName, encode);
        // commit writes synchronously, so the entry is stored before this method returns.
        editor.commit();
    }


    /**
     * 读取账号
     *
     * @param userName 用户名
     */
    public final Map<String, String> loadAccount(final String userName) {
        // A missing key or a null decryption result leaves map null, so callers must check for
        // null.
        final String cipherText = prefs.getString(userName, null);
        Map<String, String> map = null;
        if (cipherText != null) {
            final String decodeText = crypto.decrypt(cipherText);
            if (decodeText != null) {
                final String[] temp = decodeText.split("-");
                map = new HashMap<String, String>();
                map.put("token", temp[0]);
                map.put("secret", temp[1]);
            }
        }

        return map;
    }
}
