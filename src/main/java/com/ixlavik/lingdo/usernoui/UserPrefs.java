/*
 * Keeps login state in the "user" SharedPreferences. Token and secret are stored encrypted with
 * DesCipher, alongside the last username, uid, phone, game uid, login type, and the quick-login
 * and upgrade flags in plain form. Token and secret use two different key strings built once at
 * class load, and quick_p reuses the secret's key. Each writer opens its own editor and calls
 * commit, so every write is synchronous and separate from the others.
 */
package com.ixlavik.lingdo.usernoui;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.DesCipher;

public final class UserPrefs {

	/**
	 * These key names are not referenced by the methods below, which repeat the literals, so a
	 * renamed key must be changed in both places.
	 */
	static final String TOKEN_KEY = "tk";
	static final String SECRET_KEY = "se";
	static final String LAST_USERNAME_KEY = "last_uname";
	static final String LAST_UID_KEY = "last_uid";
	static final String LAST_LOGIN_TYPE_KEY = "last_login_type";
	static final String IS_QUICK_KEY = "is_quick";
	static final String QUICK_PASSWORD_KEY = "quick_p";
	static final String GAME_UID_KEY = "game_uid";
	static final String QUICKLY_LOGIN_NAME_KEY = "quickly_login_name";
	static final String UPGRADE_ACCOUNT_KEY = "upgrade_account";
	static final String PLAYER_PHONE_KEY = "player_phone";

	private SharedPreferences prefs;
	private static final String TAG = "UserHelper";
	private static final String TOKEN_CIPHER_KEY;
	private static final String SECRET_CIPHER_KEY;

	static {
		// Both cipher keys are fixed at class load, and changing either one leaves values already
		// stored under it unreadable with the new key.
		StringBuilder localStringBuilder = new StringBuilder();

		localStringBuilder.append("TOKEN_CIPHER_KEY_PLACEHOLDER");
		TOKEN_CIPHER_KEY = localStringBuilder.toString();

		localStringBuilder.setLength(0);

		localStringBuilder.append("SECRET_CIPHER_KEY_PLACEHOLDER");
		SECRET_CIPHER_KEY = localStringBuilder.toString();
	}

	public UserPrefs(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = context.getSharedPreferences("user", 0);
	}

	public final String getToken() {
		String str1 = prefs.getString("tk", null);
		String str2 = null;
		if (str1 != null) {
			// Any decryption failure is swallowed and null is returned, the same result as when no
			// token is stored.
			try {
				DesCipher localDesCipher = new DesCipher(TOKEN_CIPHER_KEY);
				str2 = localDesCipher.decrypt(str1);
			} catch (Exception localException) {
			}
		}
		return str2;
	}

	public final String getSecret() {
		String str1 = prefs.getString("se", null);
		String str2 = null;
		if (str1 != null) {
			// Unlike getToken, an exception thrown by decrypt is not caught here and reaches the
			// caller.
			DesCipher localDesCipher = new DesCipher(SECRET_CIPHER_KEY);
			str2 = localDesCipher.decrypt(str1);
		}
		return str2;
	}

	public final String getLastUsername() {
		return prefs.getString("last_uname", null);
	}

	public final String getLastUid() {
		return prefs.getString("last_uid", null);
	}

	/**
	 * Both values are encrypted and written in one commit, so token and secret are replaced
	 * together.
	 */
	public final void saveTokenAndSecret(String token, String secret) {
		DesCipher localDesCipher1 = new DesCipher(TOKEN_CIPHER_KEY);
		DesCipher localDesCipher2 = new DesCipher(SECRET_CIPHER_KEY);
		String str1 = localDesCipher1.encrypt(token);
		String str2 = localDesCipher2.encrypt(secret);

		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("tk", str1);
		localEditor.putString("se", str2);
		localEditor.commit();
	}

	public final void saveUser(String username, String phone, String userId,
			String gameUid) {
		DebugLog.debug("UserHelper", "saveUser userId:" + userId
				+ ",gameUid:" + gameUid);
		// All four values go in one commit, so username, phone, uid and game uid are stored
		// together.
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("last_uname", username);
		localEditor.putString("player_phone", phone);
		localEditor.putString("last_uid", userId);
		localEditor.putString("game_uid", gameUid);
		localEditor.commit();
	}

	private void saveLoginType(int loginType) {
		DebugLog.debug("UserHelp", "\u5f53\u524d\u767b\u5f55\u7c7b\u578b\u4e3a" + loginType);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putInt("last_login_type", loginType);
		localEditor.commit();
	}

	private int getLastLoginType() {
		// With nothing stored, the last login type defaults to 1.
		return prefs.getInt("last_login_type", 1);
	}

	private String getQuickPassword() {
		String str1 = null;
		// The password is returned only while is_quick is true, and null otherwise; it is
		// decrypted with the secret's key.
		if (prefs.getBoolean("is_quick", false)) {
			str1 = prefs.getString("quick_p", null);
			DesCipher localDesCipher = new DesCipher(SECRET_CIPHER_KEY);
			str1 = localDesCipher.decrypt(str1);
		}
		return str1;
	}

	private String getQuickLoginName() {
		String str = null;
		if (prefs.getBoolean("is_quick", false)) {
			str = prefs.getString("quickly_login_name", null);
		}
		return str;
	}

	private void saveQuickLogin(String quicklyLoginName, boolean isQuick,
			String quickPassword) {
		SharedPreferences.Editor localEditor = prefs.edit();
		// true stores the name, the flag and the encrypted password; false removes all three keys,
		// after which both quick-login getters return null.
		if (isQuick) {
			localEditor.putString("quickly_login_name", quicklyLoginName);
			localEditor.putBoolean("is_quick", isQuick);
			DesCipher localDesCipher = new DesCipher(SECRET_CIPHER_KEY);
			String str = localDesCipher.encrypt(quickPassword);
			localEditor.putString("quick_p", str);
		} else {
			localEditor.remove("quickly_login_name");
			localEditor.remove("is_quick");
			localEditor.remove("quick_p");
		}
		localEditor.commit();
	}

	private void saveQuickLoginName(String quicklyLoginName) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("quickly_login_name", quicklyLoginName);
		localEditor.commit();
	}

	private void saveUpgradeAccount(boolean upgradeAccount) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("upgrade_account", upgradeAccount);
		localEditor.commit();
	}

	/**
	 * 账户升级的标志
	 */
	private boolean isUpgradeAccount() {
		// Defaults to true when the flag was never saved.
		return prefs.getBoolean("upgrade_account", true);
	}

	public final String getPlayerPhone() {
		return prefs.getString("player_phone", null);
	}
}
