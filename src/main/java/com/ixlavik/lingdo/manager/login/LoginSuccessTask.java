/*
 * Runs on the main thread after the account request succeeds and turns its result into the app's
 * login result. It builds a JSON of extra_info, open_id, session_id and game_id; in offline mode
 * the open and session ids come from the response, in online mode from LoginManager's account. It
 * stores ids in SessionConfig and records login tracking when offline and not yet activated. It
 * then notifies login listeners and hands the result to the channel or straight to the app
 * callback; in online mode it also starts the player id request.
 */
package com.ixlavik.lingdo.manager.login;

import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.ixlavik.lingdo.lib.json.JsonObject2;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.manager.api.PluginApi;
import com.ixlavik.lingdo.manager.bean.SocialLoginId;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;

final class LoginSuccessTask implements Runnable {
    final TokenResponseListener parent;
    private final Object response;

    LoginSuccessTask(final TokenResponseListener parent, Object response) {
        super();

        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        final JsonObject2 jo = new JsonObject2();{
            // A null extra info is sent as an empty string.
            if(parent.controller.extraInfo == null) {
                jo.put("extra_info", "");
            } else {
                jo.put("extra_info", parent.controller.extraInfo);
            }

            SocialLoginId raw = null;
            if(!SessionConfig.getInstance().isOnlineMode()){
                // In offline mode the response must be a SocialLoginId. raw stays null in online
                // mode, so every later read of raw sits inside the same offline check.
                raw = (SocialLoginId) response;
                jo.put("open_id", raw.openid);
                jo.put("session_id", raw.sessionid);


            }else{	
                jo.put("open_id", parent.controller.session.account.player.open_id);
                jo.put("session_id", parent.controller.session.account.player.session_id);
                SessionConfig.getInstance().put("openid", parent.controller.session.account.player.open_id);
            }
                jo.put("game_id", parent.controller.session.account.game.id);

            final PluginResult res;
            // Example: if the login view last returned SHIFT, the app gets a SHIFT result with the
            // same JSON; any other stored status gives OK.
            if(parent.controller.loginStatus == Status.SHIFT.ordinal()) {
                res = new PluginResult(Status.SHIFT, jo);
            } else {
                res = new PluginResult(Status.OK, jo);
            }
            if(!SessionConfig.getInstance().isOnlineMode()){
                // Expects an isActivation string in SessionConfig; the login tracking events are
                // sent only when it is not "true".
                String isActivation = SessionConfig.getInstance().getString("isActivation");
                if(!isActivation.equals("true")){
                    parent.controller.trackPlayerLogin(parent.controller.session.account.player.id, raw.openid, parent.controller.session.account.game.id);
                    // Exceptions from the session start event are dropped so the login still
                    // completes.
                    try{
                        CalbeDexAPI.onSessionStartEvent(parent.controller.session.account.player.id);//发送登陆打点
                    }catch(Exception e){
                    }
                }
                SessionConfig.getInstance().put("userid", parent.controller.session.account.player.id);
                SessionConfig.getInstance().put("openid", raw.openid);

            }
            SessionConfig.getInstance().put("gameid", parent.controller.session.account.game.id);
            Log.d("LoginChoose", "mLoginCtrl.getAccount().player.id/mLoginCtrl.getAccount().game.id"+parent.controller.session.account.player.id+"/"+ parent.controller.session.account.game.id);

            parent.controller.notifyLoginListeners();
            // When setChannelCallBack returns false, the result goes straight to the app callback;
            // when it returns true, LoginResultForwarder delivers it.
            if( !PluginApi.getInstance().setChannelCallBack(new LoginResultForwarder(this, res))) {
                if(parent.controller.pluginCallback != null) {
                    parent.controller.pluginCallback.onHandlePluginResult(res);
                }
            }
            // The first player id request is sent at once on this thread; PlayerIdRetryTask posts
            // its retries on the controller's main handler.
            if(SessionConfig.getInstance().isOnlineMode()){
                // sdk登录时请求playerID，失败时补单
                parent.controller.new PlayerIdRetryTask(parent.controller.extraInfo).run();
            }




        }

    }
}
