/*
 * Fetches the player's account info from the server on a worker thread and sends the outcome to a
 * callback. run builds the request, executes it synchronously and parses the body into an Account.
 * It stores that Account on the owning LoginManager and saves the last-login name and id. In
 * online mode the returned openid and session id go into the shared session config and the
 * callback receives the Account. Otherwise the task chains into LoginManager.loginWithOpenId, so
 * the callback instead receives that request's SocialLoginId result.
 */
package com.ixlavik.lingdo.manager.login;

import android.content.Context;
import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.AppUtils;
import com.ixlavik.lingdo.manager.bean.Account;
import com.ixlavik.lingdo.manager.bean.Player;

import java.util.HashMap;

/**
 * 请求服务端账号信息，服务端返回游戏配置和渠道等详细信息
 * 
 */
final class AccountInfoTask implements Runnable
{
    final LoginManager      owner;
    
    /**
     * When true, a 401 reply ends the task without calling the callback.
     * LoginManager.requestAccountInfo passes false here.
     */
    final boolean           loadConfig;
    final boolean           init;
    
    final ResponseCallback  callback;
    
    /**
     * Holds the openid constructor argument, which is forwarded as extraInfo when the task chains
     * into the openid login.
     */
    final String extraInfo;
    
    /**
     * 初始参数
     */
    AccountInfoTask(LoginManager owner, boolean init, boolean loadConfig, ResponseCallback callback, String openid)
    {
        this.owner = owner;
        this.loadConfig = loadConfig;
        this.init = init;
        this.callback = callback;
        extraInfo = openid;
    }
    
    @Override
    public final void run()
    {
        Context context = SessionConfig.getInstance().getContext();
        HashMap<String, Object> body = new HashMap<String, Object>();// 设置body参数
        body.put("sdk_version", "2.0");
        body.put("game_version", AppUtils.getGameVersion(context));
        body.put("channel_id", SessionConfig.getInstance().getChannelId());
        body.put("init", init ? "1" : "0");
        
        // Online mode uses a full URL under the feed base and POST. Offline mode uses a relative
        // path and GET.
        String urlPath;
        if (SessionConfig.getInstance().isOnlineMode())
            urlPath = SdkConfig.unolFeedUrl + "user/info";
        else
            urlPath = "account/basic_info";
        
        Log.d("LoginCtrl", "LoginCtrl path:"+urlPath);
       
        String requestUrl = RequestClient.Builder.buildUrl(urlPath,
                257);
        RequestClient.Builder requestBuilder = new RequestClient.Builder();
        
        if (SessionConfig.getInstance().isOnlineMode())
            requestBuilder.setMethod("POST");
        else
        {
            requestBuilder.setMethod("GET");
        }
        requestBuilder.setFlags(257);
        requestBuilder.setTimeout(15000L); // 15秒请求超时
        requestBuilder.setUrl(requestUrl);
        requestBuilder.setParams(body);
        
        HttpResult result = requestBuilder.build().execute(RequestClient.getClient());
        ResponseWrapper wrapper = new ResponseWrapper(result);
        Object obj = wrapper.parseByClass(Account.class);
        // ResponseError outcomes and a null parse both reach onFail. The 401-with-loadConfig case
        // is the one path that stays silent.
        if (obj instanceof ResponseError)
        {
            if (result.statusCode == 401 && loadConfig)
            {
                // 服务器返回401且 loadConfig 时不回调失败
                return;
            }
            if (callback != null)
            {
                callback.onFail((ResponseError) obj);
            }
            return;
        }
        
        // 获取服务端返回的游戏相关信息
        try
        {
            // A parse that yields no Account is reported with a generic "please log in again"
            // message.
            if (obj == null)
            {
                
                if (callback != null)
                {
                    ResponseError err = new ResponseError();
                    err.message = "登录失败，请重新登录";
                    callback.onFail(err);
                }
            }
            else
            {
                final Account acc = (Account) obj;
                final Player s = acc.player;
                // Assigned before any callback or follow-up request, so the owner already holds
                // the new account when they run.
                owner.account = acc;
                /** 保存最后一次登录的名称和Id */
                owner.store.saveLastLogin(s.nickname, s.id);
                if (SessionConfig.getInstance().isOnlineMode())
                {
                    SessionConfig.getInstance().put("idreamsky_openid", s.open_id);
                    SessionConfig.getInstance().put("idreamsky_session_id", s.session_id);
                    callback.onSuccess(obj);
                }
                else
                    LoginManager.loginWithOpenId(s.id,extraInfo,callback);
            }
        }
        catch (Exception e)
        {
            // Any exception in the success branch, such as a missing player object, is reported as
            // the shared parse error.
            e.printStackTrace();
            if (callback != null)
            {
                ResponseError err = ResponseWrapper.PARSE_ERROR;
                callback.onFail(err);
            }
        }
    }
}
