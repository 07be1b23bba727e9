/*
 * Static entry point an app calls to start and drive a plugin-based SDK. initialize creates a
 * background HandlerThread, merges the key, secret and extra params into SessionConfig, loads the
 * plugins and starts several of them by name through invokePluginMethod. Login, charge,
 * setCurrentActivity, anti-addiction and real-name calls are posted to sApiHandler, and most other
 * calls go straight to PluginManager or PluginApi. Plugin outcomes arrive as PluginResult objects
 * and are turned into calls on the app's listeners, which sit in static fields read when each
 * result arrives. Lifecycle and float-view calls made before initialize finishes are queued as
 * ReflectMethodCall entries and replayed at the end of initialize.
 */
package com.ixlavik.lingdo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.ixlavik.lingdo.lib.json.JsonObject2;
import com.ixlavik.lingdo.common.bean.UserInfo;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.LingdoConfig;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.DeviceInfo;
import com.ixlavik.lingdo.lib.utils.HttpEnvironment;
import com.ixlavik.lingdo.lib.utils.ReflectMethodCall;
import com.ixlavik.lingdo.lib.utils.TaskQueueRegistry;
import com.ixlavik.lingdo.lib.utils.UtilException;
import com.ixlavik.lingdo.manager.api.PluginApi;
import com.ixlavik.lingdo.plugin.PluginManager;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.JointManagerInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的公开API,所有SDK所提供的功能都可通过该类实现,该类的所有函数调用，请按以下次序进行：
 *
 * 初始化 {@link #initialize(Activity, Settings) initialize}
 * --&gt; 注册 {@link #setLoginListener(LoginListener) setLoginListener}
 * --&gt; 显示登录 {@link #login(Activity) login}
 * --&gt; 设置缓存 {@link #setIdsLingdoCache(String, String) setIdsLingdoCache}
 * --&gt; 支付 {@link #charge(Activity, Map, ChargeListener) charge}
 * --&gt; 退出 {@link #exit(Activity)} --&gt; 注销
 * {@link #logout(Activity)} --&gt; 释放资源 {@link #releaseSdkResource(Context)}
 * 。
 *
 */
public abstract class IdsLingdo {

    /**
     * Callback registered through setExitNotify. The exit result handler calls onGameExit for OK
     * and ERROR results, and onNoConfirmDialogExit for CANCEL.
     */
    public interface OnGameExitCallBack {
        void onNoConfirmDialogExit();
        void onGameExit();
    }

    /**
     * Single-method callback that showDashboard and setGamePauseHandler use to tell the app that a
     * platform page has finished.
     */
    public interface OnCallBack {
        void onComplete();
    }

    /**
     * 登录监听器
     *
     */
    public static abstract class LoginListener {

        /**
         *  login 回调——成功
         * @param userinfo
         */
        public abstract void onSuccess(UserInfo userinfo);


        /**
         * login 回调——失败
         * @param code
         * @param message
         */
        public abstract void onFailed(int code, String message);

        /**
         *  login 回调——取消
         */
        public abstract void onCancel();

        /**
         * 注销回调。
         */
        public abstract void onLogout();

        /**
         * Codes compared with the Integer value of a login result whose status is neither OK nor
         * SHIFT. 1 goes to onCancel, 3 goes to onLogout, and any other code goes to onFailed(-1,
         * "loginFailed").
         */
        protected final static int USER_CANCEL = 1;
        protected final static int USER_LOGOUT = 3;

    }

    /**
     * 充值监听器
     *
     */
    public static abstract class ChargeListener {
        /**
         * 充值 回调——成功 
         * 
         * @param order_id
         *            平台的订单ID
         * @param extra_info
         *            附加信息
         */
        public abstract void onSuccess(String order_id, String extra_info);

        /**
         * 充值 回调——失败
         * 
         * @param code
         *            标识 错误类型
         * @param message
         *            对错误的文字描述
         */
        public abstract void onFailed(int code, String message);

        /**
         * 充值 回调——取消
         */
        public abstract void onCancel();
    }

    /**
     * SDK初始化的配置参数
     *
     */
    public static class Settings {

            /**
             * Consumer key that initialize stores as "consumer_key". It is replaced there whenever
             * SessionConfig holds both a non-empty "ledou_key" and a non-empty "ledou_secret".
             */
            public String key;
            /**
             * Consumer secret stored as "consumer_secret" and passed to the base plugin's
             * initialize. It is replaced under the same condition as key.
             */
            public String secret;
            /**
             * Extra settings. initialize copies every entry into SessionConfig after the key and
             * secret, so an entry named "consumer_key" or "consumer_secret" overrides the value
             * written just before it.
             */
            private HashMap<String, Object> params;

            /**
             * Preferred constructor. Either value may still be replaced during initialize by
             * values read from SessionConfig.
             */
            public Settings(String key,String secret){
                    this.key = key;
                    this.secret = secret;
            }

            @Deprecated
            public Settings() {
            }

           @Deprecated
            public void setLedou_consumer_key(String key) {
                    this.key = key;
            }

            @Deprecated
            public void setLedou_consumer_secret(String secret) {
                    this.secret = secret;
            }

            /**
             * Creates an empty map on the first call and returns that same instance on every later
             * call, so entries added through the returned map are seen by initialize.
             */
            public HashMap<String,Object> getParams(){
                    if(params==null){
                            params = new HashMap<String, Object>(0);
                    }
                    return params;
            }
    }

    /**
     * Listener stored by setInitListener. It must be set before initialize, because initCallback
     * captures it during initialize.
     */
    public static interface InitListener {
        void onSuccess();
        void onError(String error);
    }

    static String TAG = "IdsLingdo";
    /**
     * Read only once, by initCallback, while initialize runs.
     */
    private static InitListener mInitListener;
    /**
     * Becomes true near the end of initialize. Until then, showFloatView, dismissFloatView,
     * onCreate, onStart, onResume and onPause queue themselves instead of running, and
     * setIdsLingdoCache writes nothing.
     */
    static boolean sHasInitializingDone;
    /**
     * Tests sApiHandler rather than sHasInitializingDone. It passes as soon as initialize has
     * created the handler thread, even if a later step of initialize threw.
     */
    static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException(
                    "please invoke IdsLingdo.initialize() first");
        }
    }

    /**
     * Report-log switch. isNeedLogReport writes it to the "user_agent" preference, and its request
     * callback reassigns it.
     */
    static boolean flag = false;
    public static void setInitListener(InitListener initListener){
        mInitListener = initListener;
    }
    /**
     * Attaches a ResultCallback to the manager plugin. An OK status calls onSuccess, and any other
     * status calls onError with the result value cast to String. The listener is copied into a
     * local first, so calling setInitListener after initialize does not change which listener
     * hears the result.
     */
    private static void initCallback(JointManagerInterface jmi) {
        final InitListener listener = IdsLingdo.mInitListener;
        jmi.setInitListener(new ResultCallback() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (listener != null) {
                    listener.onError((String) result.getValue());
                }

            }
        });

    }

    /**
     * 应用初始化方法。
     * 
     * <p>
     * sdk所有功能的起点，应用启动后尽早用此方法初始化。
     * </P>
     * 
     * @param activity
     *            用来初始化sdk的activity
     * @param setting 若配置了key及secret，则其中的key及secret会被配置值覆盖
     */
    public static void initialize(Activity activity, Settings setting) {
        // Only the first call creates the thread. A repeated initialize reuses the same Handler,
        // so posted API calls stay serialized on one background looper.
        if (sApiHandler == null) {
            HandlerThread sdkThread = new HandlerThread("api_call_thread",
                    Process.THREAD_PRIORITY_BACKGROUND);

            sdkThread.start();
            sApiHandler = new Handler(sdkThread.getLooper());
        }
        // The returned instance receives every put and setter below, and commit is called only
        // after all of them.
        SessionConfig settings = SessionConfig.init(activity);

        SdkConfig.initConfig(activity);
        // Configured values win over the Settings argument. When both are non-empty, they
        // overwrite setting.key and setting.secret, or a new Settings is built if none was passed.
        String key = SessionConfig.getInstance().getString("ledou_key");
        String secret = SessionConfig.getInstance().getString("ledou_secret");
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            if ( setting == null) {
                setting = new Settings(key,secret);
            }else {
                setting.key = key;
                setting.secret = secret;
            }
        }

        // Key and secret are written before the params loop, so a params entry with the same name
        // replaces them.
        settings.put("consumer_key", ((Settings)setting).key);
        settings.put("consumer_secret", ((Settings)setting).secret);

        HashMap<String,Object> params = ((Settings) setting).getParams();
        for(String k:params.keySet()){
                settings.put(k,params.get(k));
        }
        // The activity is stored both as the activity and as the context, which pushBindUidAndUdid
        // later reads back.
        settings.setActivity(activity);
        settings.setContext((Context) activity);
        settings.commit();

        // If loadPlugins returns false, a RuntimeException ends initialize before
        // sHasInitializingDone is set, so queued calls stay pending. sApiHandler already exists at
        // that point, so checkInit passes afterwards.
        PluginManager loader = PluginManager.getInstance(activity);

        if (!loader.loadPlugins()) {
            // not
            // found
            throw new RuntimeException("See logs above");
        }

        // The SDK version is logged only when debug logging is enabled in SdkConfig.
        if(SdkConfig.debugLogEnabled){
            Log.i(TAG, "SDK_VERSION=" + SessionConfig.getInstance().getSdkVersion());
        }

        // The "sdk_manager" plugin is the JointManagerInterface used throughout this class for
        // login, charge, exit, logout and account changes. The init listener is attached here,
        // before the base plugin's initialize call below.
        JointManagerInterface manager = (JointManagerInterface) loader
                .getPlugin("sdk_manager");
        initCallback(manager);
        String channelId = SessionConfig.getInstance().getChannelId();
        // CalbeDexAPI.initApi receives the application context, the effective key, the channel id
        // and the SDK version.
        CalbeDexAPI.initApi(activity.getApplicationContext(),((Settings) setting).key,channelId,SessionConfig.getInstance().getSdkVersion());
                // Six values are passed to match the six parameter types in order: context, a game
                // id read from BasicConfigPrefs, key, channel id, udid and SDK version. Unlike the
                // appcoll and push calls, this one is not wrapped in try, so an exception here
                // ends initialize.
                invokePluginMethod(
                                "dlog",
                                "initDlogSdk",
                                new Class<?>[] { Context.class, String.class, String.class, String.class, String.class,String.class },
                                new Object[] {
                                                activity.getApplicationContext(),
                                                BasicConfigPrefs.getString("sdk_manager_idreamsky_joint_game_id"),
                                                ((Settings) setting).key, channelId, SessionConfig.getInstance().getUdid() , SessionConfig.getInstance().getSdkVersion() });

        // The appcoll and push plugins are optional. Any exception from looking them up or
        // invoking them is logged, and initialization continues.
        try {
            invokePluginMethod("appcoll", "start", new Class<?>[] { Context.class }, new Object[] { activity.getApplicationContext() });
        } catch (Exception e) {
            Log.i(TAG, "==no find app collect plugin==");
        }
        try {
           invokePluginMethod("push", "initPush", new Class<?>[] { Context.class }, new Object[] { activity.getApplicationContext() });
        } catch (Exception e) {
            Log.i(TAG, "==no find push plugin==");
        }
        // The base plugin is initialized last, with the activity, key, secret, a null
        // ResultCallback and false, in the order of the declared parameter types.
        invokePluginMethod(
                "base",
                "initialize",
                new Class<?>[] { Activity.class, String.class, String.class,ResultCallback.class,boolean.class },
                new Object[] { activity, ((Settings) setting).key,
                		((Settings) setting).secret, null,false });
        
        // The flag is set before the queue runs. The replayed calls name methods of this class, so
        // they now find it true and take the direct branch instead of queuing themselves again.
        sHasInitializingDone = true;
        
        // run the calls queued before initialization finished
        TaskQueueRegistry.getQueue("IdsLingdoMethodQueue").runPending();
    }

    /**
     * 判断是否需要在登录界面显示修改密码和切换账号按钮
     * @return
     * 是否显示"修改密码"和"切换用户"按钮
     */
    public static boolean isNeedChangeAccountButton(){
    	// Delegates to PluginApi with no initialization check.
    	return PluginApi.getInstance().isNeedChangeAccountButton();
    }

    /**
     * 判断是否需要显示"进入个人中心"按钮
     *
     * @return
     * 是否显示"进入个人中心"按钮
     */

    public static boolean isNeedEnterGameCenterButton(){
    	return PluginApi.getInstance().isNeedEnterGameCenterButton();
    }
    /**
     * 通过此方法来传入当前Activity，方便SDK在该Activity展示界面
     * 
     * @param activity
     *            当前界面的activity
     */
    public static void setCurrentActivity(final Activity activity) {
        // Throws IllegalStateException before initialize. The update itself runs on the API
        // thread, so it takes effect only after any calls already posted there.
        checkInit();
        Runnable runnable = new Runnable() {
            public void run() {
            	
            	// Keeping SessionConfig's activity current matters because pushBindUidAndUdid
            	// reads it after a successful login.
            	SessionConfig.getInstance().setActivity(activity);
                ((JointManagerInterface) PluginManager.getInstance((Context) null)
                        .getPlugin("sdk_manager")).setCurrentActivity(activity);
            }
        };
        sApiHandler.post(runnable);
    }
    /**
     * 通过此方法让SDK展示其用户登录界面，结果通过loginHandler回调
     * @param activity
     *            当前的activity
     */
    public static void login(final Activity activity) {
        // The result goes to the shared loginHandler, so the outcome reaches whichever
        // LoginListener is registered when the plugin answers.
        checkInit();
        Runnable runnable = new Runnable() {
            public void run() {
                ((JointManagerInterface) PluginManager.getInstance((Context) null)
                        .getPlugin("sdk_manager")).showLoginView(activity,"" , loginHandler);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * Uses the activity last stored in SessionConfig, set by initialize or setCurrentActivity, not
     * the activity passed to login.
     */
    private static void userLoginSuccessed() {
        pushBindUidAndUdid(SessionConfig.getInstance().getActivity());
    }

    /**
     * Returns early with an error log when the activity is null, or when SessionConfig's "userid"
     * is null or empty. Exceptions from the push plugin are caught and logged, so they never reach
     * the login listener.
     */
    private static void pushBindUidAndUdid(Activity activity) {

        Activity mActivity = null;
        if (activity == null) {
            DebugLog.error(TAG, "push bind uid error, mActivity is null");
            return;
        }
        mActivity = activity;

        String uid = (String) SessionConfig.getInstance().get("userid");

        if (uid == null || "".equals(uid)) {
            DebugLog.error(TAG, "push bind uid error, uid is null");
            return;
        }

        try {
            invokePluginMethod("push", "bindUidAndUdid", new Class<?>[] {
                    Activity.class, String.class }, new Object[] { mActivity,
                    uid });
        } catch (Exception e) {
            DebugLog.error(TAG, "push bind uid error  " + e.getMessage());
        }
    }

    /**
     * 支付接口。
     *
     * <p>
     * 弹出充值界面。 当用户成功充值或者充值失败或者取消后，都会调用回调chargeListener。
     * </p>
     *
     * @param form
     *            充值参数
     *
     * @param chargeListener
     *            sdk获得结果后会回调该接口的对应方法
     *
     */
    public static void charge(final Activity activity, final Map<Object, Object> form,
                              final ChargeListener chargeListener) {
        // Throws IllegalStateException before initialize. The charge view is opened on the API
        // thread, and the listener is called from the plugin's result callback.
        checkInit();

        Runnable runnable = new Runnable() {
            public void run() {
                // An OK result with a JsonObject2 value and a non-empty order_id calls onSuccess.
                // An OK result with any other value type or an empty order_id produces no
                // callback. CANCEL calls onCancel, TOKEN_EXIPRED calls onFailed(1001, "token
                // expired"), and every other status calls onFailed(-1, "pay failed").
                ResultCallback handler = new ResultCallback() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {


                        PluginResult.Status status = result.getStatus();
                        if (status == PluginResult.Status.OK) {
                            if (result.getValue() instanceof JsonObject2) {
                                JsonObject2 userInfo = ((JsonObject2) result
                                        .getValue());
                                DebugLog.info("IdsLingdo", " " + userInfo.toString());
                                String externalInfo = userInfo
                                        .get("extra_info").getAsString();
                                String orderId = userInfo.get("order_id")
                                        .getAsString();

                                // The second onSuccess argument is server_id joined to itself with
                                // "|". For example, a server id "s1" gives "s1|s1".
                                String serverid = userInfo.get("server_id")
                                        .getAsString();

                                if (!TextUtils.isEmpty(orderId)) {
                                    String coins = serverid+"|"+serverid;
                                    if (chargeListener != null) {
                                        chargeListener.onSuccess(orderId,coins);
                                    }
                                }
                            }
                        } else if (status == PluginResult.Status.CANCEL) {
                            if (chargeListener != null) {
                                chargeListener.onCancel();
                            }
                        }else if (status == PluginResult.Status.TOKEN_EXIPRED) {
                            if (chargeListener != null) {
                                chargeListener.onFailed(1001, "token expired");
                            }
                        } else {
                            if (chargeListener != null) {
                                chargeListener.onFailed(-1, "pay failed");
                            }
                        }
                    }
                };
                ((JointManagerInterface) PluginManager.getInstance((Context) null)
                        .getPlugin("sdk_manager")).showChargeView(activity, form, handler);

            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 控制套餐是否可以重复支付。
     *
     * @param once
     */
    public static void setCharegeOnce(boolean once) {
        // Stored in PluginApi immediately, with no initialization check.
        PluginApi.getInstance().setChargeOnce(once);
    }

    /**
     * 注销函数,注销成功后触发onLogout回调
     * @param activity
     */
    public static void logout(final Activity activity) {

    	// Runs on the caller's thread rather than the API thread, and is not guarded by checkInit.
    	DebugLog.debug("Ta", "logout");
        JointManagerInterface logoutPlugin = (JointManagerInterface) PluginManager.getInstance((Context) null)
        .getPlugin("sdk_manager");

        try {
                // onLogout fires only for a WAIT status while a LoginListener is set, and a null
                // result is ignored. A UtilException thrown by the plugin is printed, not
                // rethrown.
                logoutPlugin.logout(activity, new ResultCallback() {


                        @Override
                        public void onHandlePluginResult(PluginResult result) {
                                if(result == null)return;
                                if(result.getStatus() == PluginResult.Status.WAIT && mLoginListener != null)
                                    mLoginListener.onLogout();
                        }
                });
            } catch (UtilException e) {
                e.printStackTrace();
            }
    }

    /**
     * 进入平台界面，界面返回后回调aOnCallBack
     * @param aOnCallBack
     *            回调函数
     */
    public static void showDashboard(Context aContext,final OnCallBack aOnCallBack) {
        // aOnCallBack fires for every result, even a null one, before the null check. A WAIT
        // status also triggers onLogout, the same rule logout uses.
        JointManagerInterface pluginManager = (JointManagerInterface) PluginManager.getInstance((Context) null)
                .getPlugin("sdk_manager");
        pluginManager.enterPlatform(aContext, new ResultCallback() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if(aOnCallBack != null){
                    aOnCallBack.onComplete();
                }

                if(result == null)return;
                if(result.getStatus() == PluginResult.Status.WAIT && mLoginListener != null) {
                    mLoginListener.onLogout();
                }
            }
        });
    }
    /**
     * 设置退出回调
     */
    static OnGameExitCallBack mOnGameExitCallBack = null;
    /**
     * The field is read when the exit result arrives, so the callback in place at that moment is
     * the one used.
     */
    public static void setExitNotify(OnGameExitCallBack aOnGameExitCallBack) {
        mOnGameExitCallBack = aOnGameExitCallBack;
    }

    /**
     * 退出游戏，用户确认退出后调用游戏的退出回调
     *
     * @param activity
     */
    public static void exit(final Activity activity) {
        // OK and ERROR both lead to onGameExit, CANCEL leads to onNoConfirmDialogExit, and any
        // other status is ignored. Nothing is called if no callback is registered.
        JointManagerInterface exit = (JointManagerInterface) PluginManager.getInstance((Context) null)
                .getPlugin("sdk_manager");
        exit.exit(activity, new ResultCallback(){

            @Override
            public void onHandlePluginResult(PluginResult result) {
                PluginResult.Status status = result.getStatus();
                if(PluginResult.Status.OK == status) {
                    if(mOnGameExitCallBack != null)
                        mOnGameExitCallBack.onGameExit();

                } else if(PluginResult.Status.CANCEL == status){
                    if(mOnGameExitCallBack != null)
                        mOnGameExitCallBack.onNoConfirmDialogExit();
                }else if(PluginResult.Status.ERROR == status){
                    if(mOnGameExitCallBack != null)
                        mOnGameExitCallBack.onGameExit();
                }

            }

        });


    }

    /**
     * Read at result time by loginHandler, logout and showDashboard, so replacing it affects
     * results still pending.
     */
    static LoginListener mLoginListener;

    /**
     * 注册登录监听器
     * @param listener
     */
    public static void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * Shared by login and changeAccount. The status is always logged at error level, but without a
     * registered listener nothing else happens.
     */
    static ResultCallback loginHandler = new ResultCallback() {

        @Override
        public void onHandlePluginResult(PluginResult result) {

        	DebugLog.error(TAG, "loginHandler->result.getStatus():"+result.getStatus());
            if (mLoginListener != null) {
            	// For OK or SHIFT, the value must be a JsonObject2. Its open_id, session_id and
            	// game_id become a new UserInfo, and push binding runs after the app's onSuccess
            	// returns.
            	if (result.getStatus() == PluginResult.Status.OK || result.getStatus() == PluginResult.Status.SHIFT) {
                    JsonObject2 jsonObject = ((JsonObject2) result
                            .getValue());
                    UserInfo user = new UserInfo();

                    user.openId = jsonObject.get("open_id").getAsString();
                    user.sessionId =  jsonObject.get("session_id").getAsString();
                    user.gameId =  jsonObject.get("game_id").getAsString();

                    mLoginListener.onSuccess(user);
                    userLoginSuccessed();

                } else {
                    // Any other status must carry an Integer. For example, 1 gives onCancel, 3
                    // gives onLogout, and 2 gives onFailed(-1, "loginFailed").
                    int code = ((Integer) result.getValue()).intValue();
                    DebugLog.error(TAG, "loginHandler->code:"+code);
                    if (code == LoginListener.USER_CANCEL) {
                        mLoginListener.onCancel();
                    }else if (code == LoginListener.USER_LOGOUT){
                        mLoginListener.onLogout();
                    }else {
                        mLoginListener.onFailed(-1,"loginFailed");
                    }
                }
            }
        }
    };

    @Deprecated
    public static void showPausePage (Activity aActivity,final OnCallBack aOnCallBack) throws UtilException {
        // Deprecated alias that forwards unchanged.
        setGamePauseHandler(aActivity,aOnCallBack);
    }

    /**
     * 停留页面
     */
    public static void setGamePauseHandler (Activity aActivity,final OnCallBack aOnCallBack) throws UtilException {
        // aOnCallBack runs only for an OK result, and other statuses are dropped. It must be
        // non-null when an OK result arrives.
        PluginApi.getInstance().setGamePauseHandler (aActivity,new ResultCallback() {

            public void onHandlePluginResult(PluginResult result) {
                if(result.getStatus() == PluginResult.Status.OK) {
                    aOnCallBack.onComplete();
                }
            }
        });
    }

    /*
     * 显示悬浮窗
     */
    public static void showFloatView(final Activity activity){
    	// Before initialize, the call is recorded with its method name, parameter type and
    	// argument so it can be replayed later. After initialize, any exception from PluginApi is
    	// swallowed.
    	if(!sHasInitializingDone){
            ReflectMethodCall call = new ReflectMethodCall("com.ixlavik.lingdo.api.IdsLingdo","showFloatView",Activity.class);
            Object[] a = new Object[]{activity};
            call.arguments = a;
            TaskQueueRegistry.getQueue("IdsLingdoMethodQueue").enqueue(call);
        } else {
            try {
                PluginApi.getInstance().showFloatView((Context) activity);
            } catch (Exception e) {
            }


        }
    }

    /**
     * 关闭悬浮窗
     * @param activity
     */
    public static void dismissFloatView(final Activity activity){
    	// Same queue-or-run rule as showFloatView, including the swallowed exceptions.
    	if(!sHasInitializingDone){
            ReflectMethodCall call = new ReflectMethodCall("com.ixlavik.lingdo.api.IdsLingdo","dismissFloatView",Activity.class);
            Object[] a = new Object[]{activity};
            call.arguments = a;
            TaskQueueRegistry.getQueue("IdsLingdoMethodQueue").enqueue(call);
        } else {
            try {
                PluginApi.getInstance().dismissFloatView(activity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置当前上下文
     * @param activity
     */
    public static void setApiCurrentContext(Activity activity) {
        // Passed to PluginApi directly, separately from the activity held in SessionConfig.
        PluginApi.getInstance().setApiCurrentContext(activity);
    }


    /**
     * 打开切换账号界面
     * @param activity
     */
    public static void changeAccount(final Activity activity){

        ((JointManagerInterface) PluginManager.getInstance((Context) null)
                .getPlugin("sdk_manager")).changeAccount(activity,loginHandler);
    }
    //-----------------------------------------生命周期开始-------------------------------------------//
    public static void onCreate (final Activity activity ,final Bundle savedInstanceState){
        // Queued like showFloatView before initialize. The argument array must follow the declared
        // types, Activity then Bundle, for the replay to match.
        if(!sHasInitializingDone){
            ReflectMethodCall call = new ReflectMethodCall("com.ixlavik.lingdo.api.IdsLingdo","onCreate",Activity.class,Bundle.class);
            Object[] a = new Object[]{activity,savedInstanceState};
            call.arguments = a;
            TaskQueueRegistry.getQueue("IdsLingdoMethodQueue").enqueue(call);
        } else {
            Log.i(TAG,"xxx oncreate");
            PluginApi.getInstance().onCreate(activity,savedInstanceState);
        }
    }
    public static void attachBaseContext(Context newBase) {

    }

    /**
     * Forwarded at once with no queue. This, together with onSaveInstanceState and onRestart
     * below, assumes PluginApi can be used before initialize.
     */
    public static void onApplicationCreate (Context context){
            PluginApi.getInstance().onApplicationCreate(context);
    }
    public static void onSaveInstanceState (Activity activity ,Bundle outState){
              PluginApi.getInstance().onSaveInstanceState(activity,outState);
    }
    public static void onRestart (Activity activity){
                 PluginApi.getInstance().onRestart(activity);
    }

    /**
     * Same queue-or-run rule as onCreate, with a single Activity argument.
     */
    public static void onStart (final Activity activity){
        if(!sHasInitializingDone){
            ReflectMethodCall call = new ReflectMethodCall("com.ixlavik.lingdo.api.IdsLingdo","onStart",Activity.class);
            Object[] a = new Object[]{activity};
            call.arguments = a;
            TaskQueueRegistry.getQueue("IdsLingdoMethodQueue").enqueue(call);
        } else {

        Log.i(TAG,"xxx onstart");
                PluginApi.getInstance().onStart(activity);
            }
    }

    /**
     * After initialize, the call also goes to the dlog plugin's onResume, with the activity passed
     * as a Context. Exceptions from that plugin propagate to the caller.
     */
    public static void onResume (final Activity activity){
        if(!sHasInitializingDone){
            ReflectMethodCall call = new ReflectMethodCall("com.ixlavik.lingdo.api.IdsLingdo","onResume",Activity.class);
            Object[] a = new Object[]{activity};
            call.arguments = a;
            TaskQueueRegistry.getQueue("IdsLingdoMethodQueue").enqueue(call);
        } else {

        	Log.i(TAG,"xxx onresume");
            PluginApi.getInstance().onResume(activity);
            invokePluginMethod("dlog","onResume", new Class<?>[]{Context.class}, new Object[]{activity});
        }
    }
    /**
     * Mirrors onResume: queued before initialize, otherwise forwarded to PluginApi and then to the
     * dlog plugin.
     */
    public static void onPause (final Activity activity){
        if(!sHasInitializingDone){
            ReflectMethodCall call = new ReflectMethodCall("com.ixlavik.lingdo.api.IdsLingdo","onPause",Activity.class);
            Object[] a = new Object[]{activity};
            call.arguments = a;
            TaskQueueRegistry.getQueue("IdsLingdoMethodQueue").enqueue(call);
        } else {

        	Log.i(TAG,"xxx onpause");
            PluginApi.getInstance().onPause(activity);

            invokePluginMethod("dlog","onPause", new Class<?>[]{Context.class}, new Object[]{activity});
        }
    }
    /**
     * Forwarded at once, whether or not initialize has finished.
     */
    public static void onStop (Activity activity){
            PluginApi.getInstance().onStop(activity);

    }
    public static void onBackPressed (Activity activity){
            PluginApi.getInstance().onBackPressed(activity);

    }
    /**
     * After PluginApi handles destroy, the manager plugin's notifyLogout is called.
     */
    public static void onDestroy (Activity activity){
            PluginApi.getInstance().onDestroy(activity);
            JointManagerInterface logoutPlugin = (JointManagerInterface) PluginManager.getInstance((Context) null)
            .getPlugin("sdk_manager");
            logoutPlugin.notifyLogout();
    }
    public static void onActivityResult (Activity activity ,int requestCode ,int resultCode ,Intent data){
        // Only the request code, result code and intent are forwarded, and the activity is not
        // passed on.
        PluginApi.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /** @deprecated */
    @Deprecated
    public static void onActivityResult (int requestCode,int resultCode,Intent data)
    {
            // Passing null is harmless here because the activity argument is never forwarded.
            onActivityResult(null, requestCode, resultCode, data);
    }
    public static void onNewIntent(Intent intent){
    	// Forwarded directly, with no initialization check.
    	PluginApi.getInstance().onNewIntent(intent);
    }
    /**
     * 申请权限的结果回调。
     *
     * @param requestCode 申请权限时的请求代码
     * @param permissions 申请的权限
     * @param grantResults 申请权限的结果，与permissions一一对应
     */
    public static void onRequestPermissionsResult(int requestCode, String[ ] permissions, int[ ] grantResults){
    	// The two arrays are passed through unchanged.
    	PluginApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //-----------------------------------------生命周期结束-------------------------------------------//

    /**
     * 释放SDK资源，开发者需要在游戏即将退出时调用此方法。
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
	public static void releaseSdkResource(Context context) {
    	
    	// The dlog plugin's onExit, which takes no parameters, runs before PluginApi releases its
    	// resources.
    	DebugLog.info(TAG, "releaseSdkResource");
    	invokePluginMethod("dlog","onExit",new Class<?>[]{},new Object[]{});

    	PluginApi.getInstance().releaseSdkResource(context);
    }
    /***
     * 设置扩展内容
     * @param bundle
     */
    public static void setExtraBundle(Bundle bundle) {
        ((JointManagerInterface) PluginManager.getInstance((Context) null)
                .getPlugin("sdk_manager")).setExtraBundle(bundle);
    }
    /**
     * 获取扩展内容
     */
    public static Object getExtraObject(){
        // Returns whatever the manager plugin holds, as set through setExtraObject.
        return ((JointManagerInterface) PluginManager.getInstance((Context) null)
                .getPlugin("sdk_manager")).getExtraObject();
    }

    /**
     * Handler bound to the main looper, created when the class is initialized.
     */
    static final Handler sMainHandler = new Handler (Looper.getMainLooper());
     /**
      * 防沉迷查询接口。
      * */
     public static void antiAddictionQuery(final Activity activity,
    		 final onDispatcherCallback hander) {
          // Posted to sApiHandler without checkInit. An OK result's text is parsed with
          // Integer.parseInt, so "18" gives 18, and non-numeric text throws NumberFormatException.
          // Any other status gives onFinished(null).
          Runnable runnable = new Runnable() {
              public void run() {
                  PluginApi.getInstance().antiAddictionQuery(activity, new ResultCallback() {
					@Override
					public void onHandlePluginResult(PluginResult result) {
						if(result.getStatus() == PluginResult.Status.OK){
							
							if(hander != null){
								hander.onFinished(Integer.parseInt(result.getText()));
							}
						}else{
							if(hander != null){
								hander.onFinished(null);
							}
						}
					}
				});}
          };
          sApiHandler.post(runnable);
      }

     /**
      * The handler always receives null, whatever the plugin's result is.
      */
     public static void realNameRegister (final Activity activity ,final onDispatcherCallback hander){
         Runnable runnable = new Runnable() {
             public void run() {
                 PluginApi.getInstance().realNameRegister(activity, new ResultCallback() {
						@Override
						public void onHandlePluginResult(PluginResult result) {
							if(hander != null){
								hander.onFinished(null);
							}
						}});}
         };
         sApiHandler.post(runnable);
     }

    /***
     * 设置扩展内容
     * @param object
     */
    public static void setExtraObject(Object object) {
        ((JointManagerInterface) PluginManager.getInstance((Context) null)
                .getPlugin("sdk_manager")).setExtraObject(object);
    }

    /**
     * 回调接口定义。
     */
    public interface onDispatcherCallback {
        /**
         * Receives a value whose type depends on the caller: an Integer or null from
         * antiAddictionQuery, null from realNameRegister, and the raw result value from
         * queryMyInfo.
         */
        public void onFinished(Object v);
    }

    /**
     * 获取Lingdo对应key的配置.
     *
     * @param context 应用Context
     * @param key 获取的key的key值
     */
    public static String getLingdoConfig(Context context, String key) {
       // Looks the key up in LingdoConfig's instance for the given context.
       return  LingdoConfig.getInstance(context).getValue(key);
    }
    /**
     * 获取渠道id
     * @return
     */
    public static String getChannelId() {
    	// Reads the channel id from SessionConfig.
    	return SessionConfig.getInstance().getChannelId();
    }
    /**
     * 设置IdsLingdo平台SDK缓存
     */
    public static void setIdsLingdoCache(String key, String value) {
        // Stores the value only once initialize has finished. Before that, nothing is written.
        if (sHasInitializingDone) {
            SessionConfig.getInstance().put(key,value);
        } else {
            new Throwable("请先初始化IdsLingdo平台");
        }
    }

    /**
     * Stays null until the first initialize. Every method that posts work depends on it, and
     * checkInit tests it.
     */
    public static Handler sApiHandler;

    /**
     * Looks up the plugin by name and calls its invoke method. The parameter types and values must
     * line up one to one, and the invoke result is returned to the caller.
     */
    private static Object invokePluginMethod(String plugin ,String
            methodName,Class<?>[] parameterTypes,Object[] values){
        return PluginManager.getInstance((Context)null).getPlugin(plugin).invoke(methodName, parameterTypes, values);
    }
    /**
     * Forwarded to the manager plugin on the caller's thread.
     */
    public static void submitExtendData(final Activity activity,final String json) {
        ((JointManagerInterface) PluginManager.getInstance((Context) null)
                .getPlugin("sdk_manager")).submitExtendData(activity, json);
    }
    
    /**
     * 获取用户个人信息
     * 
     */
    public static void queryMyInfo(final onDispatcherCallback callback){
    	
    	// The result value, of whatever type the plugin gives, goes straight to the callback,
    	// which must be non-null.
    	PluginApi.getInstance().queryMyInfo(new ResultCallback() {
			
			@Override
			public void onHandlePluginResult(PluginResult result) {
				callback.onFinished(result.getValue());
			}
		});
       
    }

    /**
     * 精彩活动
     */
    public static void showActivationView (Activity activity,final ActivationListener activationListener){
        // An OK result calls onSucceed("success"), and any other status calls onFail("error"). The
        // listener must be non-null when the result arrives.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onHandlePluginResult(PluginResult pluginResult) {
                PluginResult.Status status = pluginResult.getStatus();
                if (PluginResult.Status.OK.equals(status)){
                    Log.d(TAG,"success");
                    activationListener.onSucceed("success");
                }else{
                    Log.d(TAG,"error");
                    activationListener.onFail("error");
                }
            }
        };

        try{

            // The class is found by name at run time and built with its no-argument constructor.
            // Any reflection failure is printed, and in that case the listener is never called.
            Class<?> activationManagerClass = Class.forName("com.sdk.idreamsky.plugin.ActivationManager");
            Object activationManager = activationManagerClass.newInstance();
            Method activationMethod = activationManagerClass.getMethod("showActivationView", android.content.Context.class, com.ixlavik.lingdo.plugin.ResultCallback.class);
            activationMethod.invoke(activationManager,activity,resultCallback);

        }catch(ClassNotFoundException e){

            e.printStackTrace();

        }catch(InstantiationException e1){

            e1.printStackTrace();

        }catch(NoSuchMethodException e2){

            e2.printStackTrace();
        }catch(IllegalAccessException e3){

            e3.printStackTrace();
        }catch(IllegalArgumentException e4){

            e4.printStackTrace();
        }catch(InvocationTargetException e5){

            e5.printStackTrace();
        }
    }

    public interface ActivationListener{
        /**
         * SDK调用时成功
         * @param message
         */
        void onSucceed(String message);
        /**
         * SDK调用时失败
         * @param failMessage
         */
        void onFail(String failMessage);
    }
    
    /**
     * 判断平台功能是否可用
     *
     * @param paramInt
     * 功能id
     */
    public static boolean isFuncSupport(int paramInt)
    {
    	// Any exception from PluginApi counts as not supported, so the method returns false.
    	boolean flag = false;
    	try {
			flag = PluginApi.getInstance().isFuncSupport(paramInt);
		} catch (Exception e) {
		}
    	return flag;
    	
    }

    /**
     * 判断是否需要日志上报
     * @param activity
     * @param setting
     */
    public static void isNeedLogReport(Activity activity,Settings setting) {
        // The current flag is saved to the "user_agent" preference of the "IdsLingdo" file before
        // the request is sent.
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("IdsLingdo", 0);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("user_agent",flag);
        editor.commit();
        final String udid = DeviceInfo.getUdid(activity);
        HttpEnvironment.init(activity);
        // The request body carries the device udid and the consumer key, so setting must be
        // non-null.
        HashMap<String,Object> p = new HashMap<String,Object>();
        p.put("udid",udid);
        p.put("consumer_key",setting.key);
        RequestClient.request("POST", "report_log/check", p, 1<<24, null, new ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject respData = new JSONObject(result.toString());
                    JSONObject status = respData.getJSONObject("result");
                    int code = status.getInt("code");
                    // Only result code 1 sets the flag true and saves it. Any other code, or a
                    // JSON error, sets the flag false but leaves the saved preference as it was
                    // written before the request.
                    if(1 == code) {
                        flag = true;
                        editor.putBoolean("user_agent",flag);
                        editor.commit();
                        return;
                    }
                }catch (JSONException e) {
                    Log.e(TAG,"report_log/check 请求失败！");
                    flag = false;
                }
                flag = false;
            }

            @Override
            public void onFail(ResponseError error) {
                // An empty error message is filled with a default text, and the flag ends false
                // either way.
                if(TextUtils.isEmpty(error.message)) {
                    error.message = "report_log/check 请求失败！";
                    flag = false;
                }
                flag = false;
            }
        });

    }
}
