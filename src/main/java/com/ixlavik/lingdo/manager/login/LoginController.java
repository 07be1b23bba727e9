/*
 * Drives the login flow as a singleton whose fields the callbacks and tasks in this package read
 * and write. startLogin or loginWithoutExtra must run first: they store the activity, extra info
 * and app callback, then open the plugin's login view with LoginPluginCallback, which reuses a
 * saved token or requests OAuth. loginWithToken saves the token in LoginManager and fetches the
 * account on RequestClient's executor. TokenResponseListener and LoginSuccessTask then build the
 * result, record login tracking and, in online mode, fetch the player id with PlayerIdRetryTask.
 * Failures reach the app through postErrorCode as ERROR results carrying the CODE_ constants.
 */
package com.ixlavik.lingdo.manager.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.manager.JointManager;
import com.ixlavik.lingdo.manager.api.PluginApi;
import com.ixlavik.lingdo.manager.bean.Account;
import com.ixlavik.lingdo.manager.bean.SocialLoginId;
import com.ixlavik.lingdo.plugin.PluginManager;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.OnLoginListener;
import com.ixlavik.lingdo.plugin.interfaces.PluginInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录，获取playerID
 *
 *     <p/>
 *         <li>1.登录</li>
 *         <li>2.通过Oauth获取唯一的openid，和sessionid</li>
 *         <li>3.通过openid，sessionid获取所需的playerid</li>
 */
public final class LoginController {

    /**
     * Codes sent in ERROR results by postErrorCode: LoginPluginCallback sends CODE_WAIT when the
     * user cancels, CODE_ERROR on plugin errors and CODE_GENERAL_FAILURE for any other status;
     * request failures also send CODE_ERROR.
     */
    public static final int CODE_GENERAL_FAILURE = 1;
    public static final int CODE_RETRY = 2;
    public static final int CODE_WAIT = 3;
    public static final int CODE_ERROR = 5;

    private static LoginController instance = null;
    private static byte[] LOCK = new byte[0];

    /**
     * Holds the player, open and game ids from the last trackPlayerLogin call; getLoginField reads
     * the open id from here.
     */
    Map<String, Object> loginInfo;// 如果用户变化，需要首先输出logout相关埋点数据

    final private String logTag = "LoginChoose";
    /**
     * Main-thread handler that runs LoginSuccessTask and PlayerIdRetryTask's delayed retries.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    LoginManager session;
    Activity activity;
    ResultCallback pluginCallback;
    String extraInfo;
    /**
     * Ordinal of the last login view status, set by LoginPluginCallback; LoginSuccessTask compares
     * it with SHIFT to choose the result status.
     */
    int loginStatus;

    private static final String PLAYER_ID_KEY = "player_id";
    private static final String GAME_ID_KEY="game_id";
    private static final String OPEN_ID_KEY="open_id";



    // ----------------------------------------
    private ResultCallback internalCallback = new LoginPluginCallback(this);

    // ----------------------------------------

    public LoginController() {
        loginInfo = new HashMap<String, Object>();
        // The session is built from the context present when the singleton is first created.
        session = new LoginManager(SessionConfig.getInstance().getContext());
    }

    // end constructor

    // ----------------------------------------

    public static LoginController getInstance() {
        // Double-checked creation under LOCK; only the first call builds the controller and its
        // LoginManager.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new LoginController();
                }
            }
        }
        return instance;
    }

    // end method

    /**
     * 执行登录操作
     *
     * @param context        Activity context for display UI.
     * @param _extraInfo     query string.
     * @param resultCallback which handle plugin result callback.
     */
    public final void startLogin(final Activity context, final java.lang.String _extraInfo, ResultCallback resultCallback) {
        // The callbacks read these three fields later, so they must be set before the login view
        // can answer.
        extraInfo = _extraInfo;
        pluginCallback = resultCallback;
        activity = context;

        // 打开登录界面
        PluginApi.getInstance().showLoginView(context, null, internalCallback);
    }

    /**
     * Same setup as startLogin with an empty extra info, but it asks the plugin to change accounts
     * instead of opening the login view.
     */
    public final void loginWithoutExtra(final Activity context, ResultCallback resultCallback) {
        extraInfo = "";
        pluginCallback = resultCallback;
        activity = context;

        PluginApi.getInstance().changeAccount(context, internalCallback);
    }

    public final void logout() {
        // Uses the activity stored by the last startLogin or loginWithoutExtra;
        // OauthResponseListener calls this to hand the user back to the plugin's login view.
        PluginApi.getInstance().showLoginViewWhenNeeded(activity, null, internalCallback);

    }

    // ----------------------------------------

    final class PlayerIdRetryTask implements Runnable {
        final LoginController owner = LoginController.this;
        private volatile int attempt;

        /**
         * Counts runs from 1. Each run takes the next value into attempt, and scheduleRetry waits
         * attempt seconds, so requests go out on runs 1 to 3 and a fourth run only logs.
         */
        AtomicInteger attemptCounter = new AtomicInteger(1);
        volatile boolean cancelled = false;
        final HashMap<String, String> requestParams = new HashMap<String, String>();
        String label;

        // ----------------------------------------
        public PlayerIdRetryTask(String _extraInfo) {
            Log.d(logTag, "PlayerIDRunnable()");

            // extraInfo is sent as a request parameter only when it is non-empty.
            if (!TextUtils.isEmpty(_extraInfo)) {
                requestParams.put("extraInfo", _extraInfo);
            }
            // Sets the counter to 1 so the first run takes attempt 1.
            attempt = attemptCounter.getAndSet(1);
        }

        @Override
        public final void run() {
            // getAndIncrement returns the current count, so the first run sees 1 and leaves the
            // counter at 2.
            attempt = attemptCounter.getAndIncrement();
            Log.d(logTag, "count:" + attempt);

            // Example: after three failed requests the counter has given 4, this branch logs, and
            // no request or retry follows.
            if (attempt > 3) {
                Log.e(logTag, "已经满五次啦！");
            } else {
                // The 4353 argument is passed to RequestClient as is.
                RequestClient.request("POST", SdkConfig.unolFeedUrl + "user/player_id", requestParams,
                        4353, SocialLoginId.class, new PlayerIdCallback(this));
            }

            return;
        }

        // ----------------------------------------

        public final void scheduleRetry() {
            Log.e(logTag, "获取playerID失败，开始补单");
            // Stops when cancelled or once attempt passes 3. Otherwise the delay grows with the
            // attempt: 1 s after the first failure, 2 s after the second, 3 s after the third,
            // whose run then only logs.
            if (cancelled || attempt > 3) {
                return;
            }
            switch (attempt) {
                case 1:
                    Log.d(logTag, "补单->1s");
                    mainHandler.postDelayed(this, 1000L);
                    break;

                case 2:
                    Log.d(logTag, "补单->2s");
                    mainHandler.postDelayed(this, 2000L);
                    break;

                case 3:
                    Log.d(logTag, "补单->3s");
                    mainHandler.postDelayed(this, 3000L);
                    break;

                default:
            }
        }
    }

    /**
     * 根据Oauth返回的{idskey,idsSecret}请求登录
     *
     * @param msg        sns平台登录返回的数据
     */
    void requestOauthLogin(String msg) {

        // The OAuth request goes to the URL the channel plugin returned. The msg argument is not
        // read here.
        PluginApi.getInstance().requestOauth(new OauthResponseListener(this));
    }

    /**
     * 根据传递过来的参数，去请求登录
     */
    void loginWithToken(String token, String secret, ResultCallback parent) {

        // The token is saved and the session flagged as logged in before the account request goes
        // out.
        session.saveToken(token, secret);
        session.setLoggedIn(true);

        LoginManager ctrl = session;
        String params = extraInfo;

        // parent is the callback told about a failure: OauthErrorCallback when a saved token is
        // tried, which falls back to OAuth, or OauthPluginCallback after a fresh OAuth token.
        final TokenResponseListener responseListener = new TokenResponseListener(this, parent);
        // The account request runs on RequestClient's executor, and its result reaches
        // TokenResponseListener.
        RequestClient.getExecutor().execute(new AccountInfoTask(ctrl, true, false, responseListener, params));
    }

    // ----------------------------------------

    void trackPlayerLogin(final String player_id, final String open_id, final String game_id) {
        DebugLog.debug(logTag, "dlogTrack");

        // When a different player was recorded before, a PlayerLogout event with that player's old
        // ids is sent first; then loginInfo is replaced with the new ids.
        String oldPlayer = (String) loginInfo.get(PLAYER_ID_KEY);
        if (!TextUtils.isEmpty(oldPlayer) && !oldPlayer.equals(player_id)) {
            String old_open_id = (String)loginInfo.get(OPEN_ID_KEY);
            String old_game_id = (String)loginInfo.get(GAME_ID_KEY);
            trackPlayerLogout(oldPlayer, old_open_id, old_game_id);
        }
        loginInfo.clear();
        loginInfo.put(PLAYER_ID_KEY, player_id);
        loginInfo.put(OPEN_ID_KEY, open_id);
        loginInfo.put(GAME_ID_KEY, game_id);
        // The game id is removed and then written under a fixed BasicConfigPrefs key, so the key
        // holds the game id of this login.
        BasicConfigPrefs.remove2("sdk_manager_idreamsky_joint_game_id");
        BasicConfigPrefs.putString2("sdk_manager_idreamsky_joint_game_id",game_id);
        String userProperty = (String) SessionConfig.getInstance().getString("userProperty");
        String loginDate = (String) SessionConfig.getInstance().getString("loginDate");


        HashMap map=new HashMap(0);
        map.put(PLAYER_ID_KEY, player_id);
        map.put(OPEN_ID_KEY, open_id);
        map.put(GAME_ID_KEY, game_id);
        map.put("userProperty", userProperty);
        // Concatenating with "" turns a missing loginDate into the text "null".
        map.put("loginDate", loginDate+"");

        DebugLog.debug(logTag, "dlogTrack  loginDate:" + loginDate + "---userProperty:" + userProperty);

        DebugLog.debug(logTag, "dlogTrack" + map.toString());
        // The event goes to the plugin named "dlog" by method name, with one Map argument.
        PluginManager.getInstance((Context) null).getPlugin("dlog").invoke("PlayerLogin", new Class<?>[]{Map.class}, new Object[]{map});
    }

    /**
     * Posts through JointManager, so ErrorResultTask calls the app callback instead of the
     * caller's own stack.
     */
    void postErrorCode(int errorCode) {
        JointManager.getInstance().post(new ErrorResultTask(this, errorCode));
    }

    // ----------------------------------------

    public final Account getAccount() {
        // This is the account that LoginSuccessTask reads the player and game ids from.
        return session.account;
    }
    // end method

    public final boolean isLoggedIn() {
        return session.getLoggedIn();
    }
    // end method

    // ----------------------------------------

    public final void resetSession(final boolean clearToken) {
        session.setLoggedIn(false);
    }
    // end method

    private static void trackPlayerLogout(String player_id, String open_id, String game_id) {
        // Sends PlayerLogout to the "dlog" plugin with the three ids as separate String arguments.
        PluginManager.getInstance((Context) null).getPlugin("dlog").invoke("PlayerLogout", new Class<?>[]{String.class, String.class, String.class}, new Object[]{player_id, open_id, game_id});
    }
    // end method

    private static void trackLoginMap(Map<String, String> data) {
        DebugLog.debug("LoginChoose", "dlogTrack" + data.toString());
        PluginManager.getInstance((Context) null).getPlugin("dlog").invoke("PlayerLogin", new Class<?>[]{Map.class}, new Object[]{data});
    }// end method
    // ----------------------------------------

    public Object getLoginField(String field) {
        // field must not be null. Player and game ids come from LoginManager's account and give
        // null if any link is missing; the open id comes from loginInfo, which only
        // trackPlayerLogin fills; any other name gives null.
        if (field.equals(PLAYER_ID_KEY)) {
            if (session == null || session.account == null || session.account.player == null) {
                return null;
            }


            return session.account.player.id;

        } else if (field.equals(GAME_ID_KEY)) {
            if (session == null || session.account == null || session.account.game == null) {
                return null;
            }
            return session.account.game.id;
        } else if (field.equals(OPEN_ID_KEY)) {
            if (loginInfo != null) {
                return loginInfo.get(OPEN_ID_KEY);
            }
        }

        return null;
    }
    // end method

    // ----------------------------------------

    void notifyLoginListeners() {
        // Each plugin registered as OnLoginListener gets its own LoginListenerNotifier posted to
        // the main looper, so listeners are called on the main thread after this method returns.
        final List<PluginInterface> observers = PluginManager.getInstance((Context) null).getPlugins(OnLoginListener.class);
        for (final PluginInterface target : observers) {
            if (target instanceof OnLoginListener) {
                new Handler(Looper.getMainLooper()).post(new LoginListenerNotifier(this, target));
            }
        }
    }
}

// end class
