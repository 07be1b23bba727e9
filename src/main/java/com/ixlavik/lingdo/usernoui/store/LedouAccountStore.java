package com.ixlavik.lingdo.usernoui.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lingdo.lib.json.JsonCodec;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DesCipher;
import com.ixlavik.lingdo.usernoui.bean.LedouAccounts;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The accounts that logged in on this device, by user name: the OAuth store (app key, open id
 * and token, listed for the account list, last login first) and the token store (token and
 * secret, DES-encrypted like GuestAccountStore).
 */
public final class LedouAccountStore {
    private static final String OAUTH_KEY = "oauth_accounts";
    private static LedouAccountStore instance;

    private final JsonCodec codec = new JsonCodec();

    public static synchronized LedouAccountStore getInstance() {
        if (instance == null) {
            instance = new LedouAccountStore();
        }
        return instance;
    }

    /** The OAuth records as JSON strings, last login first; null when there are none. */
    public synchronized JSONArray getAccountArray() {
        String stored = oauthPrefs().getString(OAUTH_KEY, null);
        try {
            return stored == null ? null : new JSONArray(stored);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized LedouAccounts getOAuthAccount(String username) {
        JSONArray accounts = getAccountArray();
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            LedouAccounts account = codec.fromJson(accounts.optString(i), LedouAccounts.class);
            if (username.equals(account.username)) {
                return account;
            }
        }
        return null;
    }

    /** Keeps the OAuth record of the account (without its secret), in place of an older one. */
    public synchronized void addAccount(LedouAccounts account) {
        LedouAccounts record = new LedouAccounts();
        record.username = account.username;
        record.appkey = account.appkey;
        record.openid = account.openid;
        record.token = account.token;
        JSONArray accounts = new JSONArray();
        accounts.put(codec.toJson(record));
        JSONArray old = getAccountArray();
        for (int i = 0; old != null && i < old.length(); i++) {
            if (!account.username.equals(codec.fromJson(old.optString(i), LedouAccounts.class).username)) {
                accounts.put(old.optString(i));
            }
        }
        oauthPrefs().edit().putString(OAUTH_KEY, accounts.toString()).commit();
    }

    public LedouAccounts getTokenAccount(Context context, String username) {
        String stored = prefs(context).getString(username, null);
        String json = stored == null ? null : cipher().decrypt(stored);
        return json == null ? null : codec.fromJson(json, LedouAccounts.class);
    }

    /** Keeps the account with its token and secret. */
    public void saveAccount(Context context, LedouAccounts account) {
        prefs(context).edit().putString(account.username, cipher().encrypt(codec.toJson(account))).commit();
    }

    private static SharedPreferences oauthPrefs() {
        return SessionConfig.getInstance().getContext().getSharedPreferences("oauth_accounts", 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("token_accounts", 0);
    }

    private static DesCipher cipher() {
        return new DesCipher(SessionConfig.getInstance().getUdid());
    }
}
