/*
 * Handles the reply to a player-id request made by a retry task. On success it marks the task
 * cancelled and records the player id in the task and the session config. Unless the session is
 * marked as an activation, it also reports the login to tracking. On failure it clears the
 * cancelled flag and schedules another attempt.
 */
package com.ixlavik.lingdo.manager.login;

import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.manager.bean.SocialLoginId;

/**
 * 获取playerID回调
 * 
 */
final class PlayerIdCallback implements ResponseCallback
{
    final LoginController.PlayerIdRetryTask       chooser;
    
    PlayerIdCallback(LoginController.PlayerIdRetryTask chooser)
    {
        this.chooser = chooser;
    }
    
    @Override
    public final void onSuccess(Object obj)
    {
        // 成功之后拿到playerid取消重试请求。
        
        Log.d("LoginChoose", "成功获取PlayerID");
        // Set first, so the task is marked cancelled even if a later step throws.
        chooser.cancelled = true;
        SocialLoginId s = (SocialLoginId) obj;
        
        chooser.label = s.player_id;
        
        // 保存数据playerid
        SessionConfig.getInstance().put("userid", chooser.label);
        
        if (!SessionConfig.getInstance().getString("isActivation").equals("true"))
        {
            chooser.owner.trackPlayerLogin(chooser.label, (String) SessionConfig.getInstance().get("idreamsky_openid"),chooser.owner.session.account.game.id);
            try
            {
                // Exceptions from the tracking call are ignored, so the userid is still saved
                // below.
                CalbeDexAPI.onSessionStartEvent(chooser.label);
            }
            catch (Exception e)
            {
            }
        }
        // 保存playerid
        SessionConfig.getInstance().put("userid", chooser.label);
        DebugLog.debug("LoginChoose", "palyerID:" + chooser.label);
    }
    
    @Override
    public final void onFail(ResponseError message)
    {
        Log.d("LoginChoose", "获取PlayerID失败 error:" + message);
        // Reset to false before rescheduling, undoing any earlier cancellation.
        chooser.cancelled = false;
        chooser.scheduleRetry();
    }
}
