/*
 * Holds login state: the persistent store, a logged-in flag and the current Account, which
 * AccountInfoTask fills in. requestAccountInfo queues that task on the request client's executor
 * and returns at once, so results arrive only through the callback. saveToken writes the tokens to
 * encrypted storage and to the session config.
 */
package com.ixlavik.lingdo.manager.login;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.manager.bean.Account;
import com.ixlavik.lingdo.manager.bean.SocialLoginId;

import java.util.HashMap;

public final class LoginManager
{
    LoginStore store;
    
    private boolean loggedIn;
    
    /** 当前登录账号信息 */
    public Account account;
    
    LoginManager(Context context)
    {
        store = new LoginStore(context);
    }
    
    /**
     * 获取账号信息，服务端返回的游戏参数等信息
     */
    public final void requestAccountInfo(final boolean loadConfig, final boolean init,final String additional,
            final ResponseCallback callback)
    {
        // 参数 loadConfig 与 init 不参与请求，固定为 init=true、loadConfig=false
        RequestClient.getExecutor().execute(
                new AccountInfoTask(this, true, false, callback,additional));
    }
    
    /**
     * 保存本地token
     */
    public final void saveToken(final String token1, final String token2)
    {
        store.saveTokens(token1, token2);
        SessionConfig config = SessionConfig.getInstance();
        config.put("access_token", token1);
        config.put("token_secret", token2);
        // Marks the session config as holding a token, alongside the two values just put.
        config.put("is_token_ready", Boolean.valueOf(true));
        
        config.commit();
    }
    
    /**
     * 设置是否登录
     */
    public final void setLoggedIn(boolean isLoggedIn)
    {
        loggedIn = isLoggedIn;
    }
    
    /**
     * 是否登录
     */
    public final boolean getLoggedIn(){
        return loggedIn;
    }
    
    /**
     * 获取当前登录账号信息
     */
    final Account getAccount()
    {
        return account;
    }
    
    public static void loginWithOpenId(String playerid, String openid, ResponseCallback callback)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("player_id", playerid);
        // TextUtils.isEmpty treats null and "" alike, so extraInfo is sent only when the openid
        // has content.
        if (!TextUtils.isEmpty(openid))
        {
            params.put("extraInfo", openid);
        }
        // The reply is parsed into SocialLoginId and handed to the caller's callback.
        RequestClient.request("POST", "account/openid_sessionid", params,
                4353,
                SocialLoginId.class, callback);
    }
}
