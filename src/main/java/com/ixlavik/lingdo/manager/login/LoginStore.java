/*
 * Persists login data in the "user" SharedPreferences file. Tokens, secrets and the quick-login
 * password are encrypted with DesCipher before writing and decrypted on read. The token uses one
 * key, while the secret and the quick-login password share the other. The last username and uid
 * are stored as plain text. The quick-login name and password are returned only while the is_quick
 * flag is set. Each write method uses a single editor and commit, so its values are saved
 * together.
 */
package com.ixlavik.lingdo.manager.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lingdo.lib.utils.DesCipher;

public final class LoginStore
{
    private final static String tokenCipherKey;
    private final static String secretCipherKey;
    
    /**
     * Both cipher keys are built once when the class loads and are reused for every cipher
     * instance.
     */
    static
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<TOKEN_CIPHER_KEY>");
        tokenCipherKey = sb.toString();
        sb.setLength(0);
        sb.append("<SECRET_CIPHER_KEY>");
        secretCipherKey = sb.toString();
    }
    
    /**
     * Preference keys. The tk and se entries hold encrypted values, not the raw token and secret.
     */
    final static String tokenKey          = "tk";
    final static String secretKey         = "se";
    
    final static String lastUsernameKey = "last_uname";
    final static String lastUidKey      = "last_uid";
    
    final static String lastLoginTypeKey = "last_login_type";// 存贮最后一次登录方式
    final static String isQuickKey        = "is_quick";
    final static String quickPasswordKey  = "quick_p";
    final static String quickLoginNameKey = "quickly_login_name";
    
    private final static String defaultUserIdKey = "DefaultUserId";
    private final static String defaultUsernameKey = "DefaultUsername";
    
    private SharedPreferences prefs;
    
    public LoginStore(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        prefs = context.getSharedPreferences("user", 0);
    }
    
    private String getToken()
    {
        String r = prefs.getString(tokenKey, null);
        // A missing token returns null. A stored value that fails to decrypt is also treated as
        // absent instead of throwing.
        if (r != null)
        {
            try
            {
                DesCipher cipher = new DesCipher(tokenCipherKey);
                r = cipher.decrypt(r);
            }
            catch (Exception e)
            {
                r = null;
            }
        }
        
        return r;
    }
    
    private String getSecret()
    {
        String r = prefs.getString(secretKey, null);
        // A missing secret returns null. Decrypt errors here are not caught, so they reach the
        // caller.
        if (r != null)
        {
            DesCipher cipher = new DesCipher(secretCipherKey);
            r = cipher.decrypt(r);
        }
        
        return r;
    }
    
    private String getLastUsername()
    {
        return prefs.getString(lastUsernameKey, null);
    }
    
    private String getLastUid()
    {
        return prefs.getString(lastUidKey, null);
    }
    
    /** 保存本地登陆的Token以及Secret */
    public void saveTokens(String token, String secret)
    {
        // Token and secret use different keys, so each value must be decrypted with the matching
        // key in getToken or getSecret.
        DesCipher tk = new DesCipher(tokenCipherKey);
        DesCipher se = new DesCipher(secretCipherKey);
        String t = tk.encrypt(token);
        String s = se.encrypt(secret);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(tokenKey, t);
        editor.putString(secretKey, s);
        // commit writes synchronously, so both values are stored when this returns.
        editor.commit();
    }
    
    /** 保存上次最后一次登录的名称和Id */
    public void saveLastLogin(String username, String uid)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(lastUsernameKey, username);
        editor.putString(lastUidKey, uid);
        editor.commit();
    }

    private void saveLoginType(int loginType)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(lastLoginTypeKey, loginType);
        editor.commit();
    }

    private int getLastLoginType()
    {
        // Returns 1 when no login type has been saved.
        return prefs.getInt(lastLoginTypeKey, 1);
    }

    private String getQuickPassword()
    {
        String r = null;// 加密的快速登录密码
        // The password is read and decrypted only while is_quick is true. Otherwise null is
        // returned.
        if (prefs.getBoolean(isQuickKey, false))
        {
            r = prefs.getString(quickPasswordKey, null);
            DesCipher se = new DesCipher(secretCipherKey);
            r = se.decrypt(r);// 解密
        }
        return r;
    }
    
    private String getQuickLoginName()
    {
        if (prefs.getBoolean(isQuickKey, false))
            return prefs.getString(quickLoginNameKey, null);
        else
            return null;
    }
    
    private void saveQuickLogin(String accountName, boolean isQucik, String password)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // Disabling quick login removes the name, the flag and the password together, so both
        // quick-login getters return null afterwards.
        if (isQucik)
        {
            editor.putString(quickLoginNameKey, accountName);
            editor.putBoolean(isQuickKey, isQucik);
            DesCipher se = new DesCipher(secretCipherKey);
            /** 快速登录 的密码加密 */
            editor.putString(quickPasswordKey, se.encrypt(password));
        }
        else
        {
            editor.remove(quickLoginNameKey);
            editor.remove(isQuickKey);
            editor.remove(quickPasswordKey);
        }
        editor.commit();
    }
    
    /**
     * Writes only the name. getQuickLoginName still returns null unless is_quick was set earlier.
     */
    private void saveQuickLoginName(String name)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(quickLoginNameKey, name);
        editor.commit();
        
    }
}
