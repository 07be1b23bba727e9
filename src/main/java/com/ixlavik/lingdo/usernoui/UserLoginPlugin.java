/*
 * Runs the login flow of a plugin. A player can sign in by stored token, by username and password,
 * by a saved account, as a guest, or through a social login SDK loaded by reflection. Each entry
 * point records loginType and loginMode and gets a token either from UserPrefs or from an
 * OAuthMachine flow. The token pair goes into the shared SessionConfig before account loading is
 * handed to tasks on the RequestClient executor. After an account arrives,
 * onAccountRetrieveSucceeded reports tracking events, then either checks the game uid or requests
 * payment group, privacy, grade and open id. onInitialize must run before string lookups or post()
 * routing, because it creates the resource manager and the action table.
 */
package com.ixlavik.lingdo.usernoui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.json.JsonCodec;
import com.ixlavik.lingdo.lib.net.OAuthFactory;
import com.ixlavik.lingdo.lib.net.OAuthMachine;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResourceManager;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.DeviceInfo;
import com.ixlavik.lingdo.lib.utils.NudidUtils;
import com.ixlavik.lingdo.plugin.Plugin;
import com.ixlavik.lingdo.plugin.PluginManager;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.OnLoginListener;
import com.ixlavik.lingdo.plugin.interfaces.PluginInterface;
import com.ixlavik.lingdo.plugin.interfaces.QQInterface;
import com.ixlavik.lingdo.plugin.interfaces.UserLoginInterface;
import com.ixlavik.lingdo.plugin.interfaces.WeixinInterface;
import com.ixlavik.lingdo.manager.bean.Account;
import com.ixlavik.lingdo.usernoui.bean.LedouAccounts;
import com.ixlavik.lingdo.manager.bean.Player;
import com.ixlavik.lingdo.usernoui.bean.PlayerGroup;
import com.ixlavik.lingdo.usernoui.bean.PrivacyInfo;
import com.ixlavik.lingdo.manager.bean.SocialLoginId;
import com.ixlavik.lingdo.usernoui.bean.UserModule;
import com.ixlavik.lingdo.usernoui.store.GuestAccountStore;
import com.ixlavik.lingdo.usernoui.store.LedouAccountStore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 用户登录管理插件
 */
public class UserLoginPlugin extends Plugin implements UserLoginInterface {
    public static int STATE_NONE = 0;
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static int STATE_THREE = 3;
    public static int STATE_FOUR = 4;
    public static int STATE_FIVE = 5;

    /**
     * Lazily created singleton; getInstance builds it once under LOCK, and the outer null check
     * skips the lock on every later call.
     */
    private static UserLoginPlugin instance;
    /**
     * Each flag becomes true only inside socialInit, once that platform's class loads and its init
     * call returns; socialLogin reports sdkinit_fail instead of calling a platform whose flag is
     * still false.
     */
    public static boolean qqInited = false,
            sinaInited = false, msdkInited = false, weixinInited = false;
    /** Plugin实例锁 */
    private static byte[] LOCK = new byte[0];

    /** QQ/SINA插件对象 */
    private static Class<?> msdkClass = null, sinaClass = null, tencentClass = null,
            weixinClass = null;

    final private String logTag = "UserLoginPlugin";

    /**
     * Bound to the main looper, so every task queued through post, postDelayed and removeCallbacks
     * runs on the UI thread, whatever thread queued it. This includes the background login runs
     * and dialog dismissal.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected float density;

    protected ThirdPartyInfo thirdPartyInfo;

    /** resource */
    ResourceManager resourceManager = null;
    ResourceManager resourceLoader = null;
    /**
     * Created in the constructor from the session context. It holds the token and secret that
     * background and direct login read back, and the last user details that getExtendValue
     * returns.
     */
    UserPrefs userHelper = null;
    /** 数据 */
    Account account = null;
    PrivacyInfo privacyInfo = null;
    PlayerGroup playerGroup = null;
    List<UserModule> userModules;
    private WeakReference<Activity> activityRef = null;

    /**
     * Sent as extraInfo in the open id request only when the field holds text, so by default the
     * key is left out.
     */
    String extraInfo = "";

    /**
     * Callback from the most recent public entry point that sets it (login, register, guest, auto,
     * social, user info); each new call overwrites the previous one.
     */
    ResultCallback resultHandler = null;

    public final List<Dialog> dialogs = new ArrayList<Dialog>();

    /** 登录统计类型 */
    int loginType = 2;

    /** 登录当前的账号 */
    String loginName = null;

    /** 登录统计方式 */
    int loginMode = -1;

    /** 登录是否成功 */
    boolean loggedIn;
    /**
     * Key under which guestLogin looks up a saved guest account in GuestAccountStore.
     */
    String guestKey = "guest";

    private Method cachedMethod = null;

    private boolean receiverRegistered;

    private BroadcastReceiver networkReceiver;
    /**
     * A single reused instance, so removeCallbacks in resetLogin can cancel a pending run before
     * posting a new one.
     */
    private Runnable loginRunnable = new BackgroundLoginTask(this);
    /**
     * Set to 1 by resetLogin and incremented by retryBgLogin, which derives the retry delay from
     * it.
     */
    private int retryCount;
    /**
     * Listener passed to getAccountInfo when background login finds a stored token.
     */
    LoginCallback loginListener = new BackgroundLoginListener(this);
    private String userId;
    boolean loginInProgress;
    String gameUid;
    /**
     * Set by dlogLoginTrack. It is reported in the logout event for the account being replaced and
     * returned by getExtendValue for OPEN_ID.
     */
    private String openId = "";
    String gameId;
    Context context;
    int lastErrorCode;
    String pendingToken = null;
    /**
     * Overwritten from the verifycode param on every post() call. Password and saved-OAuth logins
     * add it to their OAuth params only when it is non-empty.
     */
    String verifyCode;
    /**
     * Read by getExtendValue for GRADE_ID; while it is null that lookup throws, and the swallowed
     * exception makes the result null.
     */
    GradeInfo gradeInfo;
    /**
     * Filled by onInitialize; an action's index in this list is the case that post() switches on.
     */
    private ArrayList<String> actionNames;

    /**
     * Private so that only getInstance creates it; it takes whatever context SessionConfig holds
     * at the first getInstance call and builds UserPrefs from it.
     */
    private UserLoginPlugin() {
        context = SessionConfig.getInstance().getContext();
        userHelper = new UserPrefs(context);
    }

    /**
     * Double-checked creation: the unlocked check avoids synchronizing once the instance exists,
     * and the locked check stops two racing threads from each creating one.
     */
    public static UserLoginPlugin getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new UserLoginPlugin();
                }
            }
        }

        return instance;
    }

    /**
     * Receives the outcome of account loading. getAccountInfo, getGuestAccountInfo and
     * loginDirectly take one, and loginDirectly calls onLoginError itself with code -1 when no
     * token pair is stored.
     */
    public static abstract interface LoginCallback {
        abstract void onLoginSuccess(Account account);

        abstract void onLoginError(ResponseError error);
    }

    public static final class ThirdPartyInfo {
        public String openId;
        public String token;
        public String secret;
    }

    /**
     * Filled by post() for the register action from the username, password, verify_code and type
     * params, then passed to register.
     */
    public static final class RegisterParams {
        public String username;
        public String password;
        public String verifyCode;
        public String type;
    }

    /**
     * Response type of the grade request in getPlayerGrade; getExtendValue returns its gradeId for
     * GRADE_ID.
     */
    class GradeInfo {
        public int gradeId;
        public String gradeName;
    }

    /**
     * Starts automatic background login: it registers the connectivity receiver at most once, then
     * resets the retry counter and queues the login runnable on the main thread.
     */
    public void backgroundLogin(final ResultCallback callback) {
        registNetworkReceiver();
        resetLogin();
    }

    /**
     * The flag is set before registering, so repeated calls register only one receiver; the
     * receiver object is created once and reused.
     */
    private void registNetworkReceiver() {
        // 避免重复注册网络监听
        if (!this.receiverRegistered) {
            this.receiverRegistered = true;
            if (this.networkReceiver == null) {
                this.networkReceiver = new NetworkChangeReceiver(this);
            }
            context.registerReceiver(this.networkReceiver, new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /**
     * Only logs when no receiver or no context is held. After unregistering it drops the receiver,
     * so a second call takes the logging path instead of unregistering again.
     */
    final void unregisterNetworkReceiver() {
        if (networkReceiver == null || context == null) {
            DebugLog.debug(logTag,
                    "unregisterNetworkReceiver mNetworkReceiver:" + networkReceiver + ",mContext:"
                            + context);
            return;
        }
        context.unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }

    /**
     * Sets retryCount to 1, so the next retryBgLogin waits 60 s. Removing pending copies of
     * loginRunnable before posting leaves exactly one queued run.
     */
    final void resetLogin() {
        retryCount = 1;
        DebugLog.info(logTag, "reset login");
        removeCallbacks(loginRunnable);
        post(loginRunnable);
    }

    public void removeCallbacks(Runnable action) {
        mainHandler.removeCallbacks(action);
    }

    /**
     * Marks the attempt as loginType 2 and loginMode 1. With a stored token and secret, it
     * publishes both to SessionConfig and loads the account through loginListener. Otherwise it
     * starts OAuth flow 4, and TokenSaveAndLoadCallback handles the result.
     */
    final void backgroundLogin() {
        DebugLog.info(logTag, "begins to login in background...");
        this.loginType = 2;
        this.loginMode = 1;

        String token = userHelper.getToken();
        String secret = userHelper.getSecret();

        // Both values must be present; a token without a secret counts as no stored login and goes
        // to the OAuth path.
        if (token != null && secret != null) {
            SessionConfig.getInstance().put("access_token", token);
            SessionConfig.getInstance().put("token_secret", secret);
            SessionConfig.getInstance().put("is_token_ready", true);
            SessionConfig.getInstance().commit();
            getAccountInfo(loginListener, true, true);
        } else {
            OAuthMachine oauth = OAuthFactory.create(context, 4);
            oauth.setCallback(new TokenSaveAndLoadCallback(this));
            oauth.start();
        }
    }

    /**
     * Each call increments retryCount and waits min(2^retryCount × 15, 3600) seconds before
     * posting loginRunnable again. After resetLogin sets 1, successive retries wait 60, 120, 240,
     * 480, 960 and 1920 s. From retryCount 8 on (2^8 × 15 = 3840 s) the delay stays at the 3600 s
     * cap.
     */
    final void retryBgLogin() {
        DebugLog.debug(logTag, "retryBgLogin");
        ++retryCount;
        // 重试间隔按 2 的幂次增长，最长 1 小时
        int delay = (int) Math.min(Math.pow(2, retryCount) * 15, 60 * 60);
        if (delay > 60 * 60) {
            Log.i(logTag, "Login progress failed too many times, stop trying.");
        } else {
            DebugLog.error(logTag, "background login times " + retryCount
                    + " and delay " + delay + " s");
            // The delay is in seconds and postDelayed takes milliseconds, so 60 becomes 60000.
            postDelayed(loginRunnable, delay * 1000);
        }
    }

    public void postDelayed(Runnable action, long delayMills) {
        mainHandler.postDelayed(action, delayMills);
    }

    /**
     * Username and password login: loginType 1 with loginName recorded and loginMode 2. It runs
     * OAuth flow 0 with login_name and login_password, plus the verify code captured by post()
     * when one is present.
     */
    public void ledouLoginAction(String username, String password) {
        DebugLog.info(logTag, "ledouLoginAction");

        this.loginType = 1;
        loginName = username;
        this.loginMode = 2;
        OAuthMachine oauth = OAuthFactory.create(context, 0);
        oauth.putParam("login_name", username);
        oauth.putParam("login_password", password);
        if (verifyCode != null && !TextUtils.isEmpty(verifyCode)) {
            oauth.putParam("verifycode", verifyCode);
        }
        oauth.setCallback(new TokenLoginCallback(this));

        oauth.start();
    }

    /**
     * Reuses a saved account's token: saveToken persists the pair, then the account loads with
     * ErrorAndTrackListener (loginType 2, loginMode 4). A null account only logs, so no callback
     * fires for it.
     */
    public void ledouLoginActionByToken(LedouAccounts account) {
        DebugLog.info(logTag, "ledouLoginActionByToken");

        this.loginType = 2;
        this.loginMode = 4;
        if (account != null) {
            String token = account.token;
            String secret = account.secret;
            saveToken(token, secret);

            DebugLog.debug(logTag, "token=***, secret=***");

            getAccountInfo(new ErrorAndTrackListener(this), true, true);
        } else {
            DebugLog.debug(logTag, "账号为空！");
        }
    }

    /**
     * Exchanges a saved account's app key, access token and open id through OAuth flow 15
     * (loginMode 5), adding the verify code when present. Its caller in post() passes only an
     * account already found in the store.
     */
    public void ledouLoginActionByOAuth(LedouAccounts account) {
        DebugLog.info(logTag, "ledouLoginActionByOAuth");

        this.loginType = 2;
        this.loginMode = 5;

        OAuthMachine oauth = OAuthFactory.create(context, 15);
        oauth.putParam("app_key", account.appkey);
        oauth.putParam("access_token", account.token);
        oauth.putParam("open_id", account.openid);
        if (verifyCode != null && !TextUtils.isEmpty(verifyCode)) {
            oauth.putParam("verifycode", verifyCode);
        }
        oauth.setCallback(new AccountTokenCallback(this));
        oauth.start();
    }

    /**
     * registerevent selects the register event over the session-start event, both keyed by the
     * player id. Any exception, including one from a missing player, is dropped here, so a
     * tracking failure never reaches the caller.
     */
    protected void setTrackEvent(Account account, boolean registerevent) {
        try {
            if (!registerevent) {
                CalbeDexAPI.onSessionStartEvent(account.player.id);
            } else {
                CalbeDexAPI.onRegisterEvent(account.player.id);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a GET for get_player_payment_group with no parameters in format 257, the format
     * RequestManager also uses for GET; TypeIdCallback handles the reply.
     */
    private void delayedShowWindown() {
        RequestClient.request("GET", "get_player_payment_group", null, 257,
                null, new TypeIdCallback(this));
    }

    /**
     * Records loginType 1, loginName and loginMode 3, then sends the registration through
     * registerUser. RegisterResultCallback wraps the caller's callback.
     */
    public void register(RegisterParams params, ResultCallback callback) {

        loginType = 1;
        loginName = params.username;
        loginMode = 3;

        this.registerUser(params.username, params.password,
                params.verifyCode, params.type, true, new RegisterResultCallback(this, callback));
    }

    /**
     * Queues a RegisterTask on the RequestClient executor, so the network work runs off the
     * calling thread and this returns at once.
     */
    private void registerUser(String username, String password,
                              String verifyCode, String type, boolean doLogin,
                              ResponseCallback callback) {
        RequestClient.getExecutor().execute(new RegisterTask(this, type, username, verifyCode, password, callback));
    }


    /**
     * Switches the plugin to a newly loaded account. Tracking and dialog dismissal are queued
     * first. The logout report must run before this.account is replaced, because it sends the
     * previous account's player and game ids and the previous openId. When the uid check is on,
     * the follow-up goes to checkGameUid with a CheckUidHandler; otherwise the payment group,
     * privacy, grade and open id requests go out at once.
     */
    public void onAccountRetrieveSucceeded(Account account) {
        CalbeDexAPI.onActionReportEvent(1102);
        post(new DismissDialogsTask(this));

        loggedIn = true;
        SessionConfig.getInstance().put("IsAuthorized", true);
        Player player = account.player;
        // 上报下退出消息
        if (this.account != null) {
            dlogLogoutTrack(this.account.player.id, openId,
                    this.account.game.id);
        } else {
            DebugLog.debug(logTag,
                    "mAccount is null, dlogLogoutTrack no report!");
        }
        this.account = account;
        userId = player.id;
        gameId = account.game.id;

        // SdkConfig decides whether the game uid is checked first. In the skip path, requestOpenId
        // stores whatever value the gameUid field already holds.
        if (!SdkConfig.skipsGameUidCheck()) {
            checkGameUid(userId, new CheckUidHandler(this, account));
        } else {
            // request is complete, achieve data of payment group and grade of player
            delayedShowWindown();
            getPrivacy(player);
            getPlayerGrade();
            requestOpenId(account);
        }


    }

    /**
     * Publishes user id, game uid, game id and nickname to SessionConfig and commits, and
     * remembers the user in UserPrefs. It then POSTs account/openid_sessionid in format 4353,
     * parsing a SocialLoginId for OpenIdCallback.
     */
    final void requestOpenId(Account account) {
        SessionConfig.getInstance().put("userid", userId);
        SessionConfig.getInstance().put("GameUid", gameUid);
        SessionConfig.getInstance().put("gameid", account.game.id);
        SessionConfig.getInstance().put("Username",
                account.player.nickname);
        final SessionConfig config = SessionConfig.getInstance();
        config.commit();
        DebugLog.debug(logTag, "onAccountRetrieveSucceeded userId:" + userId
                + ",gameUid:" + gameUid);
        // A non-empty phone is saved as both the display name and the phone; otherwise the
        // nickname is saved with an empty phone.
        if (!TextUtils.isEmpty(account.player.phone)) {
            userHelper.saveUser(account.player.phone,
                    account.player.phone, userId, gameUid);
        } else {
            userHelper.saveUser(account.player.nickname, "",
                    userId, gameUid);
        }

        String playerId = account.player.id;
        String extraInfoCopy = extraInfo;
        OpenIdCallback callback = new OpenIdCallback(this, account);

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("player_id", playerId);
        if (!TextUtils.isEmpty(extraInfoCopy)) {
            parameters.put("extraInfo", extraInfoCopy);
        }
        // Sent here as the string "0", while RequestManager adds sign_version as the integer 0.
        parameters.put("sign_version", "0");
        RequestClient.request("POST", "account/openid_sessionid",
                parameters, 4353, SocialLoginId.class,
                callback);
    }

    /**
     * dlog 登录上报
     *
     * @param userId
     * @param openId
     * @param gameId
     */
    final void dlogLoginTrack(String userId, String openId, String gameId) {
        // Each dlog report first checks that the analytics class can be found, so without it these
        // calls return without reporting.
        if (!dlogIsEnable()) {
            return;
        }
        DebugLog.debug("IDSLINGDODlog", "dlogLoginTrack userId:" + userId + " openId:" + openId + " gameId:" + gameId + " gameUid:" + gameUid);
        // Kept in the field for the later logout report and for getExtendValue's OPEN_ID key.
        this.openId = openId;

        PluginManager.getInstance((Context) null)
                .getPlugin("dlog")
                .invoke("PlayerLogin",
                        new Class[]{String.class, String.class, String.class},
                        new Object[]{userId, openId, gameId});

        // Removing before putting replaces the stored dlog game id with this login's game id.
        BasicConfigPrefs.remove2("key_online_game_dlog_gid");
        BasicConfigPrefs.putString2("key_online_game_dlog_gid", gameId);
    }

    /**
     * Sends PlayerLogout with the same argument order as the login report;
     * onAccountRetrieveSucceeded calls it for the account being replaced.
     */
    private void dlogLogoutTrack(String userId, String openId, String gameId) {
        if (!dlogIsEnable()) {
            return;
        }
        PluginManager.getInstance((Context) null)
                .getPlugin("dlog")
                .invoke("PlayerLogout",
                        new Class[]{String.class, String.class, String.class},
                        new Object[]{userId, openId, gameId});
    }

    /**
     * Same shape as the login report but sends PlayerRegister; unlike dlogLoginTrack, it does not
     * store the openId.
     */
    final void dlogRegisterTrack(String userId, String openId, String gameId) {
        if (!dlogIsEnable()) {
            return;
        }
        PluginManager.getInstance((Context) null)
                .getPlugin("dlog")
                .invoke("PlayerRegister",
                        new Class[]{String.class, String.class, String.class},
                        new Object[]{userId, openId, gameId});
    }

    /**
     * RequestManager calls this for every routed action. It sends the action path as the
     * url_suffix value of a fixed custom event id.
     */
    final void dlogCustomTrack(String url) {
        if (!dlogIsEnable()) {
            return;
        }

        PluginManager.getInstance((Context) null)
                .getPlugin("dlog")
                .invoke("CustomEvent",
                        new Class[]{String.class, String.class, String.class},
                        new Object[]{"event_id_custom", "url_suffix", url});
    }

    /**
     * Looks the analytics class up by name with initialize set to false, so the check runs no
     * static initializers. Any Throwable, including NoClassDefFoundError, means disabled and is
     * logged. The lookup repeats on every report.
     */
    private static boolean dlogIsEnable() {

        try {
            Class.forName("com.calbedex.v2.CalbeDexV2API", false, UserLoginPlugin.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            DebugLog.error("IDSLINGDODlog", "dlog jar is no found!");
            return false;
        }
    }

    /**
     * POSTs with no parameters in format 4353 and parses a PrivacyInfo; PrivacyCallback is given
     * the player for the reply.
     */
    private void getPrivacy(Player player) {
        RequestClient.request("POST", "accounts/getPrivacy", null, 4353, PrivacyInfo.class, new PrivacyCallback(this, player));
    }

    /**
     * GETs in format 257 and parses the reply into GradeInfo for GradeCallback.
     */
    private void getPlayerGrade() {
        RequestClient.request("GET", "game/v2/get_player_grade", null, 257, GradeInfo.class, new GradeCallback(this));
    }

    /**
     * Unlike backgroundLogin, it never falls back to OAuth. Without both stored values it reports
     * code -1 with the unmatched_username_pwd string, and skips the report when listener is null.
     * loginMode is left unchanged.
     */
    public void loginDirectly(final LoginCallback listener, final int what) {
        DebugLog.info(logTag, "loginDirectly");

        loginType = 2;

        String token = userHelper.getToken();
        String secret = userHelper.getSecret();
        if (token != null && secret != null) {
            SessionConfig.getInstance().put("access_token", token);
            SessionConfig.getInstance().put("token_secret", secret);
            SessionConfig.getInstance().put("is_token_ready", true);
            SessionConfig.getInstance().commit();

            DebugLog.debug(logTag, "token=***, secret=***");

            getAccountInfo(listener, true, true);
        } else {
            ResponseError error = new ResponseError();
            error.code = -1;
            error.message = getString("unmatched_username_pwd");
            if (listener != null) {
                listener.onLoginError(error);
            }
        }
    }

    @Override
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ResourceManager getResourceLoader() {
        return resourceLoader;
    }

    public UserPrefs getUserHelper() {
        return userHelper;
    }

    public float getDensity() {
        return density;
    }

    /**
     * Runs a LoginTask on the RequestClient executor, so this returns at once and the callback
     * hears later; now and keepLogin are passed through unchanged.
     */
    public void getAccountInfo(LoginCallback callback, boolean now,
                               boolean keepLogin) {
        RequestClient.getExecutor().execute(new LoginTask(this, now, keepLogin, callback));
    }

    /**
     * Stores the pair in two places. UserPrefs keeps it for later sessions, where backgroundLogin
     * and loginDirectly read it back. SessionConfig gets it for current requests, with
     * is_token_ready set and committed.
     */
    public void saveToken(String token, String secret) {

        userHelper.saveTokenAndSecret(token, secret);
        SessionConfig.getInstance().put("access_token", token);
        SessionConfig.getInstance().put("token_secret", secret);
        SessionConfig.getInstance().put("is_token_ready", true);
        SessionConfig.getInstance().commit();
    }

    /**
     * Returns null when no activity reference is held or the activity has been collected.
     */
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Delegates to the resource manager created in onInitialize; these lookups dereference a null
     * manager if called before it.
     */
    @Override
    public String getString(String name) {
        return resourceManager.getString(name);
    }

    @Override
    public Drawable getDrawable(String name) {
        return resourceManager.getDrawable(name);
    }

    public int getColor(String name) {
        return resourceManager.getColor(name);
    }


    /**
     * Queues on the main looper; resetLogin, onAccountRetrieveSucceeded and invokeOnLoginListener
     * rely on this to reach the UI thread.
     */
    @Override
    public void post(Runnable action) {
        mainHandler.post(action);
    }

    public PrivacyInfo getPrivacyInfo() {
        return privacyInfo;
    }

    public PlayerGroup getPlayerGroup() {
        return playerGroup;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * The switch has no handled cases, so every message is ignored.
     */
    @Override
    public void handlePluginMessage(Message msg) {
        final int what = msg.what;

        switch (what) {

            default:
                break;
        }
    }

    /**
     * Creates a new guest through OAuth flow 16 with no parameters, and GuestLoginCallback handles
     * the result; only loginType is set here.
     */
    final void ledouGuestLogin() {
        DebugLog.debug(logTag, "ledouGuestLogin()");
        loginType = 2;

        OAuthMachine oauth = OAuthFactory.create(context, 16);

        oauth.setCallback(new GuestLoginCallback(this));
        oauth.start();
    }

    /**
     * Sets loginMode 8, then loads the guest account on the executor through AccountInfoFetcher.
     */
    public void getGuestAccountInfo(LoginCallback callback, boolean now,
                                    boolean retry) {
        loginMode = 8;
        RequestClient.getExecutor().execute(
                new AccountInfoFetcher(this, now, retry, callback));
    }

    /**
     * A null callback throws before any state changes. A guest saved under guestKey is reused: its
     * token and secret are stored and its info is loaded with retry false. With no saved guest, a
     * new one is created.
     */
    public void guestLogin(ResultCallback callback) {
        DebugLog.debug(logTag, "guestLogin");
        if (callback == null) {
            DebugLog.error(logTag,
                    "bindLedouAcount->PluginResultHandler is null!");
            throw new RuntimeException("PluginResultHandler is null !");
        }
        this.resultHandler = callback;

        Map<String, String> config = GuestAccountStore.getInstance(context)
                .loadAccount(guestKey);
        if (config != null) {
            saveToken(config.get("token"),
                    config.get("secret"));
            getGuestAccountInfo(new LedouLoginCallback(this), true,
                    false);
        } else {
            ledouGuestLogin();
        }
    }

    /**
     * Chooses the login by the saved login_type preference. An empty value gives an error result,
     * guest goes to guestLogin, and weixin and qq ask those plugins to log in from their local
     * record. Any other value calls nothing, so the callback gets no result.
     */
    @Override
    public void autoLogin(final ResultCallback callback) {
        // 初始化登录回调
        resultHandler = callback;
        String loginType = BasicConfigPrefs.getString("login_type");
        if (TextUtils.isEmpty(loginType)) {
            callback.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR, "local token is null"));
        } else {
            if (loginType.equals("guest")) {
                guestLogin(callback);
            } else if (loginType.equals("weixin")) {
                WeixinInterface weixinPlugin = (WeixinInterface) PluginManager
                        .getInstance((Context) null).getPlugin("weixin");
                weixinPlugin.loginWithLocalRecord(new OauthRedirectHandlerA(this, callback));
            } else if (loginType.equals("qq")) {
                QQInterface qqPlugin = (QQInterface) PluginManager.getInstance(
                        (Context) null).getPlugin("qq");
                qqPlugin.loginWithLocalRecord(new OauthRedirectHandlerB(this, callback));
            }
        }
    }

    /**
     * Loads the noui string resources and builds the action table. Its order fixes the indices
     * post() switches on: login is 0 and register is 1.
     */
    @Override
    protected void onInitialize(Context ctx) {
        resourceManager = new ResourceManager(ctx);
        resourceManager.addResource("ids_lingdo/noui", "string",
                "values.xml");
        resourceManager.load();
        actionNames = new ArrayList<String>();
        actionNames.add("login");
        actionNames.add("register");
    }

    /**
     * Notifies each plugin registered as OnLoginListener through its own task posted to the main
     * thread. Then it calls push's bindUidAndUdid with the session activity and the userid
     * committed by requestOpenId.
     */
    final void invokeOnLoginListener() {
        // 通知新用户登录成功
        List<PluginInterface> list = PluginManager
                .getInstance((Context) null).getPlugins(
                        OnLoginListener.class);
        for (PluginInterface pi : list) {
            if (pi instanceof OnLoginListener) {
                post(new LoginListenerNotifier(this, pi));
            }
        }

        invokePluginMethod("push", "bindUidAndUdid", new Class<?>[]{
                        Activity.class, String.class},
                new Object[]{SessionConfig.getInstance().getActivity(),
                        (String) SessionConfig.getInstance().get("userid")});
    }

    /**
     * Finds the plugin by tag and calls the named method through Plugin.invoke, returning its
     * result.
     */
    private static Object invokePluginMethod(String tag, String methodName,
                                             Class<?>[] parameterTypes, Object[] args) {
        PluginManager pluginManager = PluginManager.getInstance((Context) null);
        Plugin sPlugin = pluginManager.getPlugin(tag);
        return sPlugin.invoke(methodName, parameterTypes, args);
    }

    /**
     * Every GET action goes straight to RequestManager; unlike post(), no action is handled
     * locally.
     */
    @Override
    public void get(final String action, HashMap<String, Object> params,
                    ResultCallback callback) {
        RequestManager("GET", action, params, callback);
    }

    /**
     * Routes by the action's index in actionNames: login and register are handled here. Everything
     * else, including unknown names at index -1, goes to RequestManager as a POST. The verify code
     * is read from params first for every action, so a call without it clears the stored code.
     */
    @Override
    public void post(String action, HashMap<String, Object> params,
                     ResultCallback callback) {
        DebugLog.debug(logTag, "action=" + action);
        verifyCode = (String) params.get("verifycode");
        switch (actionNames.indexOf(action)) {
            case 0:
                if (callback == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                this.resultHandler = callback;
                String username = (String) params.get("username");
                String password = (String) params.get("password");
                int type;
                try {
                    // A missing type casts null to Integer, and the unboxing throws, as does a
                    // value of another type; either ends in a params error result instead of a
                    // login.
                    type = (Integer) params.get("type");
                } catch (Exception e) {
                    callback.onHandlePluginResult(new PluginResult(
                            PluginResult.Status.ERROR, "params error!"));
                    e.printStackTrace();
                    break;
                }
                // Login types: 1 background login, 2 username and password, 3 saved account found
                // by username, 4 guest; any other value reports an error.
                switch (type) {
                    case 1:
                        backgroundLogin(callback);
                        break;
                    case 2:
                        ledouLoginAction(username, password);
                        break;
                    case 3:
                        if (username == null) {
                            callback.onHandlePluginResult(new PluginResult(
                                    PluginResult.Status.ERROR));
                            break;
                        }

                        LedouAccounts ledouAccount;

                        // A saved token account takes precedence over a saved OAuth account with
                        // the same username; a username found in neither store reports an error.
                        if ((ledouAccount = LedouAccountStore.getInstance()
                                .getTokenAccount(context, username)) != null) {
                            ledouLoginActionByToken(ledouAccount);
                        } else if ((ledouAccount = LedouAccountStore.getInstance()
                                .getOAuthAccount(username)) != null) {
                            ledouLoginActionByOAuth(ledouAccount);
                        } else {
                            callback.onHandlePluginResult(new PluginResult(
                                    PluginResult.Status.ERROR));
                            break;
                        }
                        break;
                    case 4:
                        guestLogin(callback);
                        break;
                    default:
                        callback.onHandlePluginResult(new PluginResult(
                                PluginResult.Status.ERROR));
                        break;
                }
                break;
            case 1:

                if (callback == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                this.resultHandler = callback;

                RegisterParams registerParams = new RegisterParams();
                registerParams.username = (String) params.get("username");
                // Registration reads the code from verify_code, while the login branch reads
                // verifycode.
                registerParams.verifyCode = (String) params.get("verify_code");
                registerParams.password = (String) params.get("password");
                registerParams.type = (String) params.get("type");

                register(registerParams, callback);
                break;
            default:
                RequestManager("POST", action, params, callback);
                break;
        }
    }

    /**
     * Adds the shared channel and device fields to the caller's map, which is changed in place. It
     * also picks the wire format: 257 for GET and for any action containing /v1/bbs/plugin, 4353
     * otherwise. A POST to a /v1/bbs/plugin path therefore goes out as 257.
     */
    public void RequestManager(String method, String action,
                               HashMap<String, Object> params, ResultCallback callback) {
        dlogCustomTrack(action);
        params.put("channel_id", SessionConfig.getInstance().getChannelId());
        params.put("udid", DeviceInfo.getUdid(context));
        params.put("nudid", NudidUtils.getNudid(context));
        params.put("device_identifier", DeviceInfo.getUdid(context));
        params.put("sign_version", 0);
        int format = "GET".equals(method) ? 257
                : 4353;
        if(action.contains("/v1/bbs/plugin")) {
            format = 257;
        }

        // Account binding sends the open_id and platform stored in SessionConfig, replacing any
        // values the caller put under those keys.
        if ("accounts/accountBind".equals(action)) {
            String openId = (String) SessionConfig.getInstance().get(
                    "open_id");
            String platform = (String) SessionConfig.getInstance().get(
                    "platform");
            DebugLog.debug(logTag, "accounts/accountBind platform:" + platform
                    + ",open_id:" + openId);
            params.put("open_id", openId);
            params.put("platform", platform);
        }

        // Only params whose noui_form equals noui_form take the raw path with
        // ResponseResultAdapter; all others use the parsed path with no response class and
        // PluginResultForwarder.
        if (params.get("noui_form") != null
                && params.get("noui_form")
                .equals("noui_form")) {
            RequestClient.requestRaw(method, action, params, format,
                    new ResponseResultAdapter(
                            this, callback));
        } else {
            RequestClient.request(method, action, params, format, null,
                    new PluginResultForwarder(this,
                            callback));
        }
    }

    /**
     * Parses each stored JSON entry into LedouAccounts and returns their usernames in stored
     * order. It returns null, not an empty list, when the store has no array or no entries.
     */
    @Override
    public ArrayList<String> getAccountList() {
        LedouAccountStore lastAccountBox = LedouAccountStore
                .getInstance();
        List<LedouAccounts> list = new ArrayList<LedouAccounts>();
        JSONArray array = lastAccountBox.getAccountArray();
        if (array != null) {
            JsonCodec parser = new JsonCodec();
            for (int index = 0; index < array.length(); index++) {
                list.add((LedouAccounts) parser.fromJson(array.optString(index), LedouAccounts.class));
            }
        }
        ArrayList<String> usernames = null;
        if (!list.isEmpty()) {
            usernames = new ArrayList<String>();
            for (LedouAccounts username : list) {
                usernames.add(username.username);
            }
        }
        return usernames;
    }

    /**
     * Platform codes: 9 qq, 10 weixin, 11 sina; other codes do nothing. The platform class is
     * called on a fresh instance by reflection. A reflection failure is only logged, so the caller
     * gets no result from this method in that case.
     */
    @Override
    public void socialLogin(Activity activity, int platform,
                            HashMap<String, Object> plugInParams, ResultCallback callback) {
        resultHandler = callback;
        SocialLoginResultHandler socialLoginResultHandler = new SocialLoginResultHandler(
                this);

        switch (platform) {
            case 10:
                if (!weixinInited) {
                    resultHandler.onHandlePluginResult(
                            new PluginResult(PluginResult.Status.ERROR,
                                    getString("sdkinit_fail"))
                    );
                    DebugLog.error(logTag, "微信 libammSDK未初始化或初始化失敗");
                    return;
                }
                try {
                    weixinClass
                            .getDeclaredMethod(
                                    "login",
                                    Activity.class,
                                    String.class,
                                    ResultCallback.class)
                            .invoke(weixinClass.newInstance(), activity, "",
                                    socialLoginResultHandler);
                } catch (Exception e) {
                    DebugLog.error(logTag, "调用微信 libammSDK登录失败" + e);
                }
                break;
            case 9:
                if (!qqInited) {
                    resultHandler.onHandlePluginResult(
                            new PluginResult(PluginResult.Status.ERROR,
                                    getString("sdkinit_fail"))
                    );
                    DebugLog.error(logTag, "qq openSDK未初始化或初始化失敗");
                    return;
                }
                try {
                    tencentClass
                            .getDeclaredMethod(
                                    "login",
                                    Activity.class,
                                    String.class,
                                    ResultCallback.class)
                            .invoke(tencentClass.newInstance(), activity, "",
                                    socialLoginResultHandler);
                } catch (Exception e) {
                    DebugLog.error(logTag, "调用QQ openSDK登录失败" + e);
                }
                break;
            case 11:
                if (!sinaInited) {
                    resultHandler.onHandlePluginResult(
                            new PluginResult(PluginResult.Status.ERROR,
                                    getString("sdkinit_fail"))
                    );
                    DebugLog.error(logTag, "新浪插件未初始化或初始化失敗");
                    return;
                }
                try {
                    sinaClass
                            .getDeclaredMethod(
                                    "showLoginView", Activity.class,
                                    ResultCallback.class)
                            .invoke(sinaClass.newInstance(), activity,
                                    socialLoginResultHandler);
                } catch (Exception e) {
                    DebugLog.error(logTag, "调用Sina登录失败" + e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a token pair obtained by another module, stores it with saveToken and loads the
     * account with LoadingBarAccountListener. The field is set to loginType 2 and loginMode 6
     * whatever the loginType argument is.
     */
    public void onModulePluginSuccessAction(String token, String secret,
                                            int loginType) {
        this.loginType = 2;
        this.loginMode = 6;
        saveToken(token, secret);
        this.getAccountInfo(new LoadingBarAccountListener(this), true, true);
    }

    /**
     * Each platform is loaded and initialized in its own try, so one missing SDK does not stop the
     * others. A flag turns true only when both the lookup and init succeed. The class field stays
     * set even when init fails, and the lifecycle forwarders below use it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void socialInit(Activity activity, HashMap<String, Object> params) {
        // QQ/sina对象初始化
        try {
            tencentClass = Class
                    .forName("com.IDSLINGDO.android.user.tencent.TencentUserPlugin");
            Method init = tencentClass.getMethod("init", Activity.class,
                    Map.class);
            init.invoke(tencentClass.newInstance(), activity, params);
            qqInited = true;
        } catch (Exception e) {
            DebugLog.error("QQ openSDK 初始化:", "第三方登录插件初始化异常,异常信息："
                    + e);
        }

        try {
            weixinClass = Class
                    .forName("com.IDSLINGDO.android.weixin.WeixinPlugin");
            Method init = weixinClass.getMethod("init", Activity.class,
                    Map.class);
            init.invoke(weixinClass.newInstance(), activity, params);
            weixinInited = true;
        } catch (Exception e) {
            DebugLog.error("微信 libammSDK 初始化:", "第三方登录插件初始化异常,异常信息："
                    + e);
        }

        try {
            sinaClass = Class
                    .forName("com.sina.idreamsky.plugin.SDKPluginSina");
            Method init = sinaClass.getMethod("init", Activity.class,
                    Map.class);
            init.invoke(sinaClass.newInstance(), activity, params);
            sinaInited = true;
        } catch (Exception e) {
            DebugLog.error("Sina第三方登录初始化:", "第三方登录插件初始化异常,异常信息："
                    + e);
        }
    }

    /**
     * Loads the class on every call and calls queryMyInfo on a new instance with the callback; any
     * failure is only logged, and the callback is not invoked.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    @Override
    public void getQQWXUserInfo(ResultCallback callback) {
        try {
            msdkClass = Class
                    .forName("com.yyb.idreamsky.plugin.SdkPluginMSDK");
            Method msdkMethod = msdkClass.getMethod("queryMyInfo",
                    ResultCallback.class);
            msdkMethod.invoke(msdkClass.newInstance(), callback);
        } catch (Exception e) {
            DebugLog.error("UserLoginPlugin", "获取用户登录信息失败：" + e);
        }
    }

    /**
     * Runs an OauthRequestTask on the executor with the action, method and params as given.
     */
    public void requestOauth(final String action, String method, HashMap<String, ?> params,
                             ResponseCallback callback) {

        RequestClient.getExecutor().execute(
                new OauthRequestTask(this, action, method, params, callback));
    }

    /**
     * Forwards to the sina class on a new instance. If socialInit never loaded that class, the
     * null field throws inside the try and the stack trace is printed.
     */
    @Override
    public void onCreate(Activity activity) {
        try {
            sinaClass.getMethod("onCreate", Activity.class)
                    .invoke(sinaClass.newInstance(), activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart(Context ctx) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Forwards the activity result to the qq class the same way onCreate does for sina.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            tencentClass.getMethod("onActivityResult", int.class, int.class,
                    Intent.class).invoke(tencentClass.newInstance(),
                    requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            sinaClass.getMethod("onNewIntent", Intent.class)
                    .invoke(sinaClass.newInstance(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out of weixin or qq according to the saved login_type, then clears the preference for
     * any non-empty type; with no saved type it reports no login.
     */
    @Deprecated
    @Override
    public void socialLogout(Context context, ResultCallback callback) {
        String loginType = BasicConfigPrefs.getString("login_type");
        if (!TextUtils.isEmpty(loginType)) {
            if (loginType.equals("weixin")) {
                try {
                    weixinClass
                            .getMethod("logout", Context.class,
                                    ResultCallback.class)
                            .invoke(weixinClass.newInstance(), context, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (loginType.equals("qq")) {
                try {
                    tencentClass
                            .getMethod("logout", Context.class,
                                    ResultCallback.class)
                            .invoke(tencentClass.newInstance(), context,
                                    callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            BasicConfigPrefs.remove2("login_type");
        } else {
            callback.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR, "no login"));
        }
    }

    @Override
    public void getVerifyCode(ResultCallback callback) {

        // Runs the verify code request as a VerifyCodeTask on the executor, so the callback hears
        // later.
        RequestClient.getExecutor().execute(
                new VerifyCodeTask(this, callback));
    }

    @Override
    public void ledouNoUiAccountLogout(ResultCallback callback) {

        // Runs the account logout as an AccountLogoutTask on the executor.
        RequestClient.getExecutor().execute(
                new AccountLogoutTask(this, callback));
    }

    /**
     * Puts the pair only into SessionConfig, unlike saveToken, which also persists it in
     * UserPrefs, so a later background login will not read it back. The account load reports
     * through LoginErrorForwardingListener after resultHandler is set to the callback.
     */
    public void requestUserInfo(String token, String secret,
                                ResultCallback callback) {

        SessionConfig sessionConfig = SessionConfig.getInstance();
        sessionConfig.put("access_token", token);
        sessionConfig.put("token_secret", secret);
        sessionConfig.put("is_token_ready", true);
        sessionConfig.commit();
        this.resultHandler = callback;
        getAccountInfo(new LoginErrorForwardingListener(this), true, true);
    }

    /**
     * Maps a key to a value from the account, the session, UserPrefs, the grade info or openId.
     * Unknown or empty keys give null, and so does any exception. For example, GID before an
     * account is loaded fails on a null account and returns null.
     */
    @Override
    public Object getExtendValue(String obtainKey) {
        try {
            if (!TextUtils.isEmpty(obtainKey)) {
                if (obtainKey.equals("GID")) {
                    return getAccount().game.id;
                } else if (obtainKey.equals("PID")) {
                    return getAccount().player.id;
                } else if (obtainKey.equals("GAME_UID")) {
                    return SessionConfig.getInstance().get("GameUid");
                } else if (obtainKey.equals("NICK_NAME")) {
                    return getAccount().player.nickname;
                } else if (obtainKey
                        .equals("PLAYER_PAYMENT_GROUP")) {
                    return getAccount().paymentGroup;
                } else if (obtainKey
                        .equals("LAST_LOGIN_NICK_NAME")) {
                    return userHelper.getLastUsername();
                } else if (obtainKey
                        .equals("LAST_LOGIN_USER_ID")) {
                    return userHelper.getLastUid();
                } else if (obtainKey
                        .equals("GRADE_ID")) {
                    return gradeInfo.gradeId;
                } else if (obtainKey
                        .equals("PLAYER_PHONE_NUMBER")) {
                    return userHelper.getPlayerPhone();
                } else if (obtainKey
                        .equals("OPEN_ID")) {
                    return openId;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void checkGameUid(String uid, ResultCallback callback) {
        // Runs the uid check as a CheckUidTask on the executor.
        RequestClient.getExecutor().execute(new CheckUidTask(this, uid, callback));
    }

    public interface LoginStep {
        static final int STEP_NONE = -1;
        static final int STEP_BACKGROUND = 1;
        static final int STEP_LEDOU = 2;

        abstract void execute();
    }

}
