/*
 * Forwards each game-facing SDK call to the channel plugin object that PluginBridge loads by
 * reflection; each method looks up a plugin method by exact name and parameter types and invokes
 * it. When lookup or invocation fails, most methods catch it and log, return a fallback (false,
 * null, -200), or send ERROR or CANCEL to the callback. logout, setGamePauseHandler, showFloatView
 * and dismissFloatView let UtilException reach the caller instead. Login and account-switch calls
 * wrap the callback so the channel's returned parameters land in configParams, which requestOauth
 * later sends to the server.
 */
package com.ixlavik.lingdo.manager.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.StringUtils;
import com.ixlavik.lingdo.lib.utils.UtilException;
import com.ixlavik.lingdo.manager.JointManager;
import com.ixlavik.lingdo.manager.bean.Account;
import com.ixlavik.lingdo.manager.login.LoginController;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 拼接SDK功能的Api工厂类 <br/>
 * 整个应用的生命周期内，PluginApi为单例存在，原则上所有的功能调用都在这个单例对象中完成。
 * <br/>
 *
 */
public final class PluginApi extends PluginBridge {

    /**
     * 全局对象锁
     */
    private static byte[] lock = new byte[0];
    /**
     * 渠道SDK拼接代理实例
     */
    private static PluginApi instance = null;

    /**
     * 本类类名(for log info)
     */
    protected String logTag2 = getClass().getSimpleName();
    /**
     * 渠道SDK回调带回的参数
     */
    protected HashMap<String, String> configParams = new HashMap<String, String>(0);

    /**
     * Bound to the main looper explicitly, so posts reach the UI thread whichever thread
     * constructs PluginApi.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 拼接平台中心
     *
     * @return
     */
    public static PluginApi getInstance() {
        // Creates the singleton on the first call that finds it null and returns the stored object
        // afterwards.
        if (instance == null) {
            synchronized (lock) {
                instance = new PluginApi();
            }
        }
        return instance;
    }

    /**
     * Queues r on the main looper, so it runs on the UI thread after the messages already queued
     * there.
     */
    private void postToMain(final Runnable r) {
        mainHandler.post(r);
    }

    /**
     * configParams holds whatever the most recent OK/SHIFT login callback or SHIFT account-switch
     * callback stored, so this only finds a URL after such a callback.
     */
    public final void requestOauth(final ResponseCallback callback){
        final ResponseError error = new ResponseError();
        final String url =  configParams.get("login_oauth_url");
        Log.d(logTag2, "requestIdsOauth>-path= " + url);
        // A null or empty URL fails at once on the calling thread, and no request is made.
        if (!StringUtils.isNotEmpty(url)) {
            error.message = "=requestIdsOauth error=login oauth url is null=";
            callback.onFail(error);
            return;
        }
        // The whole configParams map is sent as request parameters, including login_oauth_url
        // itself; the callback fires later on the executor thread.
        requestHttp("GET",url,configParams, callback);
    }

    /**
     * Runs the request on RequestClient's executor, so the callback fires on that worker thread, not
     * the main thread.
     */
    private void requestHttp(final String requestType, final String urlStr, final HashMap<String, ?> params, final ResponseCallback callback) {
        RequestClient.getExecutor().execute(
                new HttpRequestTask(this, requestType, urlStr, params, callback)
        );
    }

    /**
     * 获取额外参数
     *
     * @param activity
     * @return
     */
    public final HashMap<String, String> getExtParams(Activity activity) {
        HashMap<String, String> result = null;
        try {
            // Matches only a plugin method declared with an Activity parameter. The result is null
            // when the plugin lacks the method or it throws, so callers must handle null.
            Method method = findMethod("getExtParams", Activity.class);
            result = (HashMap<String, String>) invokeMethod(method, activity);
        } catch (UtilException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得支付方式
     *
     * @return
     */
    public final int getPaymentMethod() {
        int result;
        try {
            Method method = findMethod("getPaymentMethod");
            result = (Integer) invokeMethod(method);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====setApiCurrentContext====没有实现该函数");
            // -200 replaces the plugin's value whenever lookup or invocation fails; callers can
            // compare against it to detect that case.
            result = -200;
        }
        return result;
    }

    /**
     * 登出
     *
     * @param activity
     * @param callback
     */
    public final void logout(Context activity, ResultCallback callback) throws UtilException {
        // A null callback is logged and the plugin is not called at all.
        if (callback == null) {
            DebugLog.error(this.logTag2, "====logout====的回调函数为null,请初始化");
            return;
        }
        // Unlike most forwarders here, a missing or failing plugin method surfaces to the caller
        // as UtilException.
        Method method = findMethod("logout", Context.class, ResultCallback.class);
        invokeMethod(method, activity, callback);
    }

    /**
     * 退出
     *
     * @param activity
     * @param callback
     */
    public final void exit(Context activity, ResultCallback callback) {
        try {
            Method method = findMethod("exit", Context.class, ResultCallback.class);
            invokeMethod(method, activity, callback);
        } catch (UtilException e) {
            e.printStackTrace();
            // Failure is reported as CANCEL, not ERROR, so the caller treats a failed exit like a
            // cancelled one.
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));// 异常时返回取消
        }
    }

    /**
     * Cp初始化接口
     *
     * @param activity 当前activity
     * @param params   初始化参数
     * @param callback 初始化回调
     */
    public final void initialize(final Context activity, Map<String, Object> params, final ResultCallback callback) {
        // Returns after logging when callback is null; the plugin is not called.
        if (callback == null) {
            DebugLog.error(this.logTag2, "====initialize====的回调函数为null,请初始化");
            return;
        }
        try {
            Method method = findMethod("init", Context.class, Map.class,
                    ResultCallback.class);
            invokeMethod(method, activity, null, callback);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "initialize NoSuchFunctionException");
            e.printStackTrace();
            // A missing or throwing plugin init reaches the callback as ERROR.
            callback.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR));
        }
    }

    /**
     * 支付接口
     *
     * @param activity 当前activity
     * @param params   参数
     * @param callback 回调
     */
    public final void pay(final Context activity,Map<Object, Object> params,  ResultCallback callback) {
        Account account = LoginController.getInstance().getAccount();
        // Adds playerId from the logged-in account into the caller's map before forwarding, so the
        // map must accept puts; with no account it is forwarded without playerId.
        if (account != null) {
            params.put("playerId", account.player.id);
        }
        try {
            Method method = findMethod("pay", Context.class, Map.class, ResultCallback.class);
            invokeMethod(method, activity, params, callback);
        } catch (UtilException e) {
            // invokeMethod wraps plugin exceptions too, so a plugin that throws during pay also
            // yields ERROR.
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }

    /**
     * 判断该渠道是否支持该功能
     *
     * @param functionId 功能ID
     */
    public final boolean isFuncSupport(int functionId) {
        boolean result = false;
        try {
            Method method = findMethod("isFuncSupport", int.class);
            // false when the plugin lacks the method, so an unimplemented check reads as
            // unsupported.
            result = (Boolean) invokeMethod(method, functionId);
        } catch (UtilException e) {
            result = false;
        }
        return result;
    }
    /**
     * 切换账号
     *
     * @param activity
     * @param callback
     */
    public final void changeAccount(Context activity, ResultCallback callback) {
        if (callback == null) {
            DebugLog.error(this.logTag2, "====changeAccount====的回调函数为null,请初始化");
            return;
        }
        // The wrapper copies SHIFT parameters into configParams before the caller's callback runs.
        ChangeAccountCallback cb = new ChangeAccountCallback(PluginApi.this, callback);
        try {
            // The lookup uses Activity as the first parameter type. On failure this only logs and
            // the callback is never invoked.
            Method method = findMethod("changeAccount", Activity.class, ResultCallback.class);
            invokeMethod(method, activity, cb);
        }catch (UtilException e){
            DebugLog.debug("ApiPlugin",""+e);
        }
    }

    /**
     * 进入渠道的游戏中心
     *
     * @param activity
     * @param params
     * @param callback
     */
    public final void enterPlatform(final Context activity, final Map<String, Object> params, ResultCallback callback) {
        // A null callback is logged and the plugin is not called.
        if (callback == null) {
            DebugLog.error(this.logTag2, "showDashboard->该渠道还未实现此方法！");
            return;
        }
        try {
            // Only the context and callback are forwarded; params are not passed to the plugin. On
            // failure the stack trace is printed and the callback is not invoked.
            Method method = findMethod("enterPlatform", Context.class, ResultCallback.class);
            invokeMethod(method, activity, callback);

        } catch (UtilException e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置游戏暂停时的回调接口
     *
     * @param applicationContext Application对应的Context
     * @param pauseCallback      游戏暂停回调函数
     */
    public final void setGamePauseHandler(final Context applicationContext, ResultCallback pauseCallback) throws UtilException {
        // Loads the cfg file before the lookup because findMethod's first call resolves the plugin
        // class by the name JointManager supplies. Lookup or invocation failure propagates as
        // UtilException.
        JointManager.getInstance().initCfgConfigFile(applicationContext);
        Log.d(this.logTag2, "setGamePauseHandler>-加载assets/IdsLingdo/jo/cfg文件");
        Method method = findMethod("setGamePauseHandler", ResultCallback.class);
        invokeMethod(method, pauseCallback);
    }

    /**
     * 显示悬浮窗按钮
     */
    public final void showFloatView(Context context) throws UtilException {
        // Failure propagates as UtilException, as it does in dismissFloatView.
        Method method = findMethod("showFloatView", Context.class);
        invokeMethod(method, context);
    }


    /**
     * 隐藏悬浮窗
     */
    public final void dismissFloatView(Context context) throws UtilException {

        Method method = findMethod("dismissFloatView", Context.class);
        invokeMethod(method, context);
    }


    /**
     * @param charegeOnce 一次计费
     */
    public final void setChargeOnce(boolean charegeOnce) {
        try {
            // The plugin must declare the method with exactly this spelling, "setCharegeOnce", and
            // a primitive boolean parameter.
            Method method = findMethod("setCharegeOnce", boolean.class);
            invokeMethod(method, charegeOnce);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====setCharegeOnce====没有实现该函数");

        }

    }

    /**
     * @param context 设置当前的上下文环境
     */
    public final void setApiCurrentContext(Context context) {
        try {
            Method method = findMethod("setApiCurrentContext", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====setApiCurrentContext====没有实现该函数");
        }
    }

    /**
     * @param snsloginInfo 设置渠道用户信息
     */
    public final void setSnsLoginInfo(String snsloginInfo) {
        try {
            Method method = findMethod("setSnsLoginInfo", String.class);
            invokeMethod(method, snsloginInfo);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====setSnsLoginInfo====没有实现该函数");
        }
    }

    /**
     * @return 获取渠道用户信息
     */
    public final HashMap<String, String> getSnsLoginInfo() {
        HashMap<String, String> result = null;
        try {
            // Returns null when the plugin lacks the method, and also when the method itself
            // returns null.
            Method method = findMethod("getSnsLoginInfo");
            result = (HashMap<String, String>) invokeMethod(method);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====getSnsLoginInfo====没有实现该函数");
        }
        return result;
    }

    /**
     * 显示登录界面
     */
    public final void showLoginView(final Context context, final Map<String, Object> params, ResultCallback callback) {
        // The wrapper stores OK/SHIFT parameters in configParams. On lookup failure, ERROR goes
        // straight to the unwrapped callback.
        LoginViewCallback cb = new LoginViewCallback(this, callback);
        try {
            Method method = findMethod("showLoginView", Context.class, Map.class, ResultCallback.class);
            invokeMethod(method, context, null, cb);
        } catch (UtilException e) {
            callback.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR));
        }
    }

    /**
     * 检测并显示登录界面
     */
    public final void showLoginViewWhenNeeded(final Context context, final Map<String, Object> params, ResultCallback callback) {
        // Same flow as showLoginView, with LoginWhenNeededCallback recording the parameters.
        LoginWhenNeededCallback cb = new LoginWhenNeededCallback(this, callback);
        try {
            Method method = findMethod("showLoginViewWhenNeeded", Context.class, Map.class, ResultCallback.class);
            invokeMethod(method, context, null, cb);
        } catch (UtilException e) {
            callback.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR));
        }
    }


    /**
     * 调用CP登录界面接口前，是否需要调用sdk的登录界面
     * @return
     */
    public final boolean isNeedSecondShowLoginView(){
        boolean result = false;
        try {
            // The lookup name uses a lowercase "s" in "show", and the plugin method must match
            // that casing.
            Method method = findMethod("isNeedSecondshowLoginView");
            result = (Boolean) invokeMethod(method);
        } catch (UtilException e) {
            result = false;
        }
        return result;
    }

	/*======sdk 生命周期接口====begin=====*/
    /**
     * Activity onCreate 生命周期回调
     */
    public final void onCreate(Context context, Bundle savedInstanceState) {
        // This and each lifecycle forwarder below catch UtilException and only log it, so a plugin
        // can leave any of these hooks undefined.
        try {
            Method method = findMethod("onCreate", Context.class, Bundle.class);
            invokeMethod(method, context, savedInstanceState);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onCreate====没有实现该函数");
        }
    }

    /**
     * Activity onSaveInstanceState 生命周期回调
     */
    public final void onSaveInstanceState(Context context, Bundle outState) {
        try {
            Method method = findMethod("onSaveInstanceState", Context.class, Bundle.class);
            invokeMethod(method, context, outState);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onSaveInstanceState====没有实现该函数");
        }
    }

    /**
     * Activity onRestart 生命周期回调
     */
    public final void onRestart(Context context) {
        try {
            Method method = findMethod("onRestart", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onRestart====没有实现该函数");
        }
    }

    /**
     * Activity onStart 生命周期回调
     */
    public final void onStart(Context context) {
        try {
            Method method = findMethod("onStart", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onStart====没有实现该函数");
        }
    }

    /**
     * Activity onResume 生命周期回调
     */
    public final void onResume(Context context) {
        try {
            Method method = findMethod("onResume", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onResume====没有实现该函数");
        }
    }

    /**
     * Activity onPause 生命周期回调
     */
    public final void onPause(Context context) {
        try {
            Method method = findMethod("onPause", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onPause====没有实现该函数");
        }
    }

    /**
     * Activity onStop 生命周期回调
     */
    public final void onStop(Context context) {
        try {
            Method method = findMethod("onStop", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onStop====没有实现该函数");
        }
    }

    /**
     * 释放渠道资源
     */
    public final void releaseSdkResource(Context context) {
        try {
            Method method = findMethod("releaseSdkResource", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====releaseSdkResource====没有实现该函数");
        }
    }

    public final void onNewIntent(Intent intent) {
        try {
            Method method = findMethod("onNewIntent", Intent.class);
            invokeMethod(method, intent);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onNewIntent====没有实现该函数");
        }
    }


    /**
     * Loads the cfg file before the lookup, as onApplicationCreate does, so the plugin class name
     * is available when the plugin is first resolved.
     */
    private void attachBaseContext(Context context){
        try {

            JointManager.getInstance().initCfgConfigFile(context);
            Log.d(this.logTag2, "attachBaseContext>-加载assets/IdsLingdo/jo/cfg文件");
            Method method = findMethod("attachBaseContext", Context.class);
            invokeMethod(method, context);

        } catch (UtilException e) {
            DebugLog.error(this.logTag2,"====attachBaseContext====没有实现该函数");
        }
    }

    /**
     * Application onCreate回调
     */
    public final void onApplicationCreate(Context context) {
        // Loads the cfg file first, because the plugin class named there is resolved on the first
        // lookup.
        try {
            /** 加载jo/cfg配置文件  */
            JointManager.getInstance().initCfgConfigFile(context);
            Log.d(this.logTag2,"onApplicationCreate>-加载assets/IdsLingdo/jo/cfg文件");
            Method method = findMethod("onApplicationCreate", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onApplicationCreate====没有实现该函数");
        }
    }

    /**
     * Activity onActivityResult 生命周期回调
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The plugin method must take exactly (int, int, Intent); Integer parameters would not
            // match.
            Method method = findMethod("onActivityResult", int.class, int.class, Intent.class);
            invokeMethod(method, requestCode, resultCode, data);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onActivityResult====没有实现该函数");
        }

    }

    /**
     * Activity onDestroy 生命周期回调
     */
    public final void onDestroy(Context context) {
        try {
            Method method = findMethod("onDestroy", Context.class);
            invokeMethod(method, context);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onDestroy====没有实现该函数");
        }
    }
    /*==========sdk 生命周期接口====end=======*/

    /*=========cp 传渠道或传SDK的参数接口====begin======*/

    /**
     * @param args 设置渠道或sdk的参数
     */
    public final void setExtraBundle(Bundle args) {
        try {
            Method method = findMethod("setExtraBundle", Bundle.class);
            invokeMethod(method, args);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====setExtraBundle====没有实现该函数");
        }

    }

    /**
     * @param obj 设置渠道或sdk的参数
     */
    public final void setExtraObject(Object obj) {
        try {
            // getDeclaredMethod matches declared types exactly, so the plugin's parameter must be
            // declared as Object, not as a subtype.
            Method method = findMethod("setExtraObject", Object.class);
            invokeMethod(method, obj);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====setExtraBundle====没有实现该函数");
        }
    }

    /**
     * @return 获取渠道或sdk的参数
     */
    public final Object getExtraObject() {
        Object result = null;
        try {
            Method method = findMethod("getExtraObject");
            // Returns the plugin's object as is, or null when lookup or invocation fails.
            result = invokeMethod(method);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====setExtraBundle====没有实现该函数");
        }
        return result;
    }
    /*==========cp 传渠道或sdk参数接口====end======*/

    /*========== 防沉迷和实名注册 =====Begin*/
    /**
     * 防沉迷查询(封装SDK反沉迷接口)
     *
     * @param context
     * @param callBack
     */
    public final void antiAddictionQuery(Context context, ResultCallback callBack) {
        try {
            // The plugin method name is doSdkAntiAddictionQuery, not the name of this forwarder.
            Method method = findMethod("doSdkAntiAddictionQuery", Context.class, ResultCallback.class);
            invokeMethod(method, context, callBack);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====antiAddictionQuery====没有实现该函数");
        }
    }

    /**
     * 实名注册(封装SDK实名验证接口)
     *
     * @param context
     * @param callBack
     */
    public final void realNameRegister(Context context, ResultCallback callBack) {
        try {
            // Forwards to doSdkRealNameRegister; failure is only logged and callBack is not
            // invoked.
            Method method = findMethod("doSdkRealNameRegister", Context.class, ResultCallback.class);
            invokeMethod(method, context, callBack);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====realNameRegister====没有实现该函数");
        }
    }
    /*========== 防沉迷和实名注册 =====End*/

    /**
     * 提交数据
     *
     * @param context
     */
    public final void submitExtendData(Context context, String type) {
        try {
            // type is passed through unchanged as the plugin's String argument.
            Method method = findMethod("submitExtendData", Context.class, String.class);
            invokeMethod(method, context, type);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====submitExtendData====没有实现该函数");

        }
    }

    /*==切换账号和进入平台中心的按钮接口 =====begin*/
    /**
     * 是否显示切换账号按钮
     */
    public final boolean isNeedChangeAccountButton() {
        boolean result = false;
        try {
            Method method = findMethod("isNeedChangeAccountButton");
            // false when the plugin lacks the method, which hides the button.
            result = (Boolean) invokeMethod(method);
        } catch (UtilException e) {
            result = false;
        }
        return result;
    }

    /**
     * 是否显示进入平台中心按钮
     */
    public final boolean isNeedEnterGameCenterButton() {
        boolean result = false;
        try {
            // Same fallback: an unimplemented plugin method means false.
            Method method = findMethod("isNeedEnterGameCenterButton");
            result = (Boolean) invokeMethod(method);
        } catch (UtilException e) {
            result = false;
        }
        return result;
    }
    /*==切换账号和进入平台中心的按钮接口 =====end*/

    /**
     * 得到个人信息
     */
    public final void queryMyInfo(ResultCallback callback) {
        try {
            Method method = findMethod("queryMyInfo", ResultCallback.class);
            // On failure only the stack trace is printed, and callback is not invoked.
            invokeMethod(method, callback);
        } catch (UtilException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置渠道回调接口
     *
     * @param exitCb
     * @return
     */
    public final Boolean setChannelCallBack(ResultCallback exitCb) {
        Boolean result;
        try {
            Method method = findMethod("setChannelCallBack", ResultCallback.class);
            // The plugin's Boolean is returned as is, so a null return from the plugin stays null;
            // lookup failure gives false.
            result = (Boolean) invokeMethod(method,exitCb);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====setChannelCallBack====没有实现该函数");
            result = false;
        }
        return result;
    }
    /**
     * check permissions
     */
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults){
        try {
            // Matches only a plugin method declared as (int, String[], int[]).
            Method method = findMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
            invokeMethod(method, requestCode,permissions,grantResults);
        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onRequestPermissionsResult====没有实现该函数");
        }
    }
    /**
     * 处理系统返回键
     *
     * @param context
     */
    public final void onBackPressed(Context context) {
        try {
            // Lookup failure is logged and nothing else happens.
            Method method = findMethod("onBackPressed", Context.class);
            invokeMethod(method, context);

        } catch (UtilException e) {
            DebugLog.error(this.logTag2, "====onBackPressed====没有实现该函数");
        }

    }

}
