/*
 * Adapts the Baidu game SDK to the plugin API. init reads the app id, key, orientation and
 * exchange ratio from SessionConfig and starts BDGameSDK. Login, switch, pay, exit and
 * session-expiry results arrive on small listener classes that call back into the inherited
 * SdkResultCallbacks helpers. After a Baidu login succeeds, loginRequestLeDou builds a query URL
 * from device ids plus the Baidu token and uid, and hands it on as login_oauth_url. The static
 * login and float-view flags, exchange ratio, ad page and pause handler are shared across
 * instances and with those listeners. onResume, onPause, onStop and onDestroy use objects created
 * in init, so init must run first.
 */
package com.ixlavik.lingdo.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.PayOrderInfo;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.DeviceInfo;
import com.ixlavik.lingdo.lib.utils.NudidUtils;
import com.ixlavik.lingdo.lib.utils.SdkResultCallbacks;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.ISdkPluginApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度多酷SDK
 *
 */
public class BaiduSdk extends SdkResultCallbacks implements ISdkPluginApi {

    /**
     * Log tag for this class, also read by the listener classes through sdk.tag.
     */
    String tag = getClass().getSimpleName();
    /**
     * Set true when a login URL is built and cleared by init and by failed or cancelled logins;
     * showFloatView only acts while it is true.
     */
    static boolean loginInProgress = false;
    /**
     * Set once by showFloatView; no method here sets it back to false, so the float view is shown
     * at most once per process.
     */
    private static boolean floatViewShown = false;

    private HashMap<String, String> extraParams = new HashMap<String, String>();
    /**
     * Kept as the raw config string; init rejects an empty value and pay parses it to an int.
     */
    private static String exchangeRatio; // 百度多酷兑换比例
    private ActivityAnalytics analytics;
    /**
     * Created in init and driven by the lifecycle methods; AdCloseListener reacts when it closes.
     */
    private static ActivityAdPage adPage;
    /**
     * Stored by setGamePauseHandler and read by AdCloseListener when the ad page closes.
     */
    static ResultCallback gamePauseHandler;
    /**
     * Saved by init; exit and SwitchAccountListener use it instead of a context passed to them.
     */
    Context context;

    @Override
    public int getPaymentMethod() {
        return 55;
    }

    @Override
    public void init(final Context context, Map<String, Object> params, final ResultCallback resultHandler) {

        this.context = context;

        // A null handler throws before any state changes, since every result path reports through
        // it.
        if (resultHandler == null) {
            throw new NullPointerException("initialize error, for  PluginResultHandler is null");
        }

        // A fresh init starts with no login in progress, so the float view stays hidden until a
        // login URL is built.
        loginInProgress = false;

        String appId = null;
        String appKey = null;
        String orientation = null;
        // 多酷AppId和AppKey
        String old_appid = null;
        String old_appkey = null;
        // BAIDU_APP_ID, BAIDU_APP_KEY, orientation and BAIDU_EXCHANGE_RATIO are required: if any
        // is empty, init reports an error and returns. The old app id and key are optional.
        try {
            appId = SessionConfig.getInstance().getString("BAIDU_APP_ID");
            appKey = SessionConfig.getInstance().getString("BAIDU_APP_KEY");
            orientation = SessionConfig.getInstance().getString("orientation");
            BaiduSdk.exchangeRatio = SessionConfig.getInstance().getString("BAIDU_EXCHANGE_RATIO");
            old_appid = SessionConfig.getInstance().getString("BAIDU_OLD_APP_ID");
            old_appkey = SessionConfig.getInstance().getString("BAIDU_OLD_APP_KEY");

            DebugLog.debug(tag, "appid=" + appId);
            DebugLog.debug(tag, "old_appid=" + old_appid);

            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(orientation)
                    || TextUtils.isEmpty(BaiduSdk.exchangeRatio)) {
                Log.i(tag, "初始化失败，参数未传入");
                initLedouSdkError(resultHandler);
                return;
            }
        } catch (Exception e) {
            initLedouSdkError(resultHandler);
        }

        // Old-style setup needs both old values to be non-empty; the non-short-circuit & evaluates
        // both checks but gives the same result as &&.
        boolean isOldStyle = !TextUtils.isEmpty(old_appid) & !TextUtils.isEmpty(old_appkey);
        if (isOldStyle) { // 如果参数配置了多酷的Appid和Appkey
            DebugLog.debug(tag, "多酷AppId和AppKey”在开发者平台显示");
            BDGameSDK.oldDKSdkSetting(old_appid, old_appkey);// 纯多酷Appkey
        } else {
            DebugLog.debug(tag, "多酷AppId和AppKey”没有在开发者平台显示");
        }
        BDGameSDKSetting sdkSetting = new BDGameSDKSetting();
        // appId must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
        sdkSetting.setAppID(Integer.valueOf(appId));
        sdkSetting.setAppKey(appKey);
        sdkSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        // Landscape is the default; only the value "1" switches to portrait, so "0", "2" or any
        // other text stays landscape.
        sdkSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        if ("1".equals(orientation)) {
            sdkSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }
        // context must be an Activity, or the cast throws ClassCastException; InitResultListener
        // turns the SDK's result code into init success or error on resultHandler.
        BDGameSDK.init((Activity) context, sdkSetting, new InitResultListener(this, resultHandler));

        // The analytics and ad page objects made here are what onResume, onPause, onStop and
        // onDestroy call.
        analytics = new ActivityAnalytics((Activity) context);
        adPage = new ActivityAdPage((Activity) context,
                new AdCloseListener(this));

        // 预加载公告
        BDGameSDK.getAnnouncementInfo((Activity) context);
    }

    /**
     * Builds the LeDou login OAuth URL and reports it through resultHandler
     *
     * @param context
     * @param resultHandler
     */
    final void loginRequestLeDou(Context context, ResultCallback resultHandler, boolean isChangeAccount) {
        // Marks the login as in progress so that showFloatView may now show the float view.
        BaiduSdk.loginInProgress = true;
        String login_oauth_url = null;
        String udid = DeviceInfo.getUdid(context);
        String nudid = NudidUtils.getNudid(context);
        String channelId = SessionConfig.getInstance().getChannelId();
        String IMEI = DeviceInfo.getImei(context);
        String requestUrl;
        // Online mode gets a full URL under SdkConfig.unolFeedUrl; otherwise the relative path is
        // used.
        if (SessionConfig.getInstance().isOnlineMode()) {
            requestUrl = SdkConfig.unolFeedUrl + "login/baidu/1.0";
        } else {
            requestUrl = "sns/baiduLogin";
        }
        // Values are appended without URL encoding, and a null value appears as the text "null",
        // for example
        // sns/baiduLogin?udid=U&nudid=N&channel_id=C&imei=I&access_token=T&uid=42&version=new_3.6.
        StringBuilder bd = new StringBuilder();
        bd.append(requestUrl);
        bd.append("?");
        bd.append("udid=").append(udid);
        bd.append("&nudid=").append(nudid);
        bd.append("&channel_id=").append(channelId);
        bd.append("&imei=").append(IMEI);
        bd.append("&access_token=");
        bd.append(BDGameSDK.getLoginAccessToken());
        bd.append("&uid=");
        bd.append(BDGameSDK.getLoginUid());
        bd.append("&version=new_3.6");
        login_oauth_url = bd.toString();

        HashMap<String, String> info = new HashMap<String, String>(1);
        info.put("login_oauth_url", login_oauth_url);

        DebugLog.debug(tag, "userId：" + BDGameSDK.getLoginUid());
        if (resultHandler != null) {
            // The same URL is reported as a switch success for account changes and as a login
            // success otherwise.
            if (isChangeAccount) {
                switchLedouSdkSuccess(resultHandler, info);
            } else {
                loginLedouSdkSuccess(resultHandler, info);
            }
        }
    }

    @Override
    public void showLoginView(Context context, final Map<String, Object> params, final ResultCallback resultHandler) {
        DebugLog.debug(tag, "login");
        // 设置注销回调监听
        setSuspendWindowChangeAccountListener(resultHandler);
        setSessionInvalidListener(resultHandler);
        BDGameSDK.login(new LoginResultListener(this, context, resultHandler));
    }

    @Override
    public void changeAccount(Activity context, final ResultCallback resultHandler) {
        // Reuses the plain login flow, but SwitchAccountListener reports the outcome as an account
        // switch.
        BDGameSDK.login(new SwitchAccountListener(this, resultHandler));
    }

    @Override
    public void pay(Context context, Map<String, Object> params, ResultCallback resultHandler) {
        // params must hold wapMoney as a Float; a missing value makes the unboxing throw
        // NullPointerException.
        String order_id = (String) params.get("orderId"); // 支付唯一标示订单号
        String productName = (String) params.get("productName");
        String glist_id = (String) params.get("gameId");
        String title = productName == null ? "" : productName;
        float money = (Float) params.get("wapMoney");
        // Negative amounts are clamped to zero, which the range check below then rejects.
        if (money <= 0) {
            money = 0;
        }
        if (TextUtils.isEmpty(glist_id)) {
            glist_id = "none";
        }
        // The amount is truncated, not rounded: 6.9 becomes 6, and 0.5 becomes 0 and is rejected.
        int new_money = Float.valueOf(money).intValue();
        // Only whole amounts from 1 to 99998 reach Baidu pay.
        if (new_money < 99999 && new_money > 0) {
            String extInfo = order_id;
            // In online mode the game id is appended, for example order "A1" with no game id gives
            // "A1__none".
            if (SessionConfig.getInstance().isOnlineMode()) {
                extInfo = extInfo + "__" + glist_id;
            }
            // The ratio saved by init is parsed here, so it must be a decimal integer string.
            int exchangeRatio = Integer.valueOf(BaiduSdk.exchangeRatio);
            DebugLog.debug(tag, "兑换比例为：" + exchangeRatio);
            PayOrderInfo model = new PayOrderInfo();
            model.setCooperatorOrderSerial(order_id);
            model.setProductName(title);
            // Converts whole units to cents, for example 6 becomes 600.
            model.setTotalPriceCent(Long.parseLong(String.valueOf(new_money)) * 100L);
            model.setRatio(exchangeRatio);
            model.setCpUid(BDGameSDK.getLoginUid());
            model.setExtInfo(extInfo);
            // The outcome code arrives at PayResultListener, which maps it to success, error or
            // cancel.
            BDGameSDK.pay(model, null, new PayResultListener(this, resultHandler));
        } else {
            // An out-of-range amount shows a toast and is reported as a cancel, not as an error.
            Toast.makeText(context, "输入金额有误！", Toast.LENGTH_SHORT).show();
            if (resultHandler != null) {
                payLedouSdkCancel(resultHandler);
            }
        }
    }

    @Override
    public void logout(Context context, final ResultCallback resultHandler) {
        BDGameSDK.logout();
        // logout 不设置回调函数无法执行切回成功的方法需要主动执行退出回调
        if (resultHandler != null) {
            logoutLedouSdk(resultHandler);
        }
    }

    @Override
    public void enterPlatform(Context context, final ResultCallback resultHandler) {
        // Baidu offers no platform centre here, so the game hears back at once.
        enterPlatformLedouSdkError(resultHandler);
    }

    @Override
    public void attachBaseContext(Context context) {
        Log.d(tag, "attachBaseContext");
    }

    @Override
    public void onApplicationCreate(Context context) {
    }

    @Override
    public void setExtraBundle(Bundle bundle) {
    }

    @Override
    public boolean isFuncSupport(int feature) {
        // No optional feature is reported as supported.
        return false;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    /**
     * 设置游戏进入后台监听
     */
    public void setGamePauseHandler(ResultCallback gamePauseHandler) {
        DebugLog.debug(tag, "set game pause handler");
        // Stored in a static field, so the latest handler set from any instance is the one
        // AdCloseListener uses.
        BaiduSdk.gamePauseHandler = gamePauseHandler;
    }

    // 初始化后才调用（init失败就不能调用）
    @Override
    public void onResume(Context context) {
        DebugLog.debug(tag, "onResume");
        analytics.onResume();
        adPage.onResume();
        BDGameSDK.onResume((Activity) context);
    }

    // 初始化后才调用（init失败就不能调用）
    @Override
    public void onPause(Context context) {
        DebugLog.debug(tag, "onPause");
        adPage.onPause();
        analytics.onPause();
        BDGameSDK.onPause((Activity) context);
    }

    @Override
    public void onStart(Context context) {
    }

    // 初始化后才调用（init失败就不能调用）
    @Override
    public void onStop(Context context) {
        DebugLog.debug(tag, "onStop");
        adPage.onStop();
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    // 初始化后才调用（init失败就不能调用）
    @Override
    public void onDestroy(Context context) {
        DebugLog.debug(tag, "onDestroy");
        adPage.onDestroy();
        BDGameSDK.closeFloatView((Activity) context);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void exit(Context context, final ResultCallback resultHandler) {
        // Uses the context saved in init rather than the parameter; GameExitListener reports a
        // direct exit.
        BDGameSDK.gameExit(this.context, new GameExitListener(this, resultHandler));
    }

    /**
     * 账号切换监听
     */
    private void setSuspendWindowChangeAccountListener(final ResultCallback resultHandler) {
        // Uses the same listener class as changeAccount, so a switch made from the float window is
        // reported as an account switch.
        BDGameSDK.setSuspendWindowChangeAccountListener(new SwitchAccountListener(this, resultHandler));
    }

    /**
     * 开启session失效监听
     */
    private void setSessionInvalidListener(final ResultCallback resultHandler) {
        // On a session-invalid notice with code 0, SessionInvalidListener reports a logout.
        BDGameSDK.setSessionInvalidListener(new SessionInvalidListener(this, resultHandler));
    }

    @Override
    public void showFloatView(Context context) {
        // Shows the float view only after a login URL has been built, and only the first time.
        if ((BaiduSdk.loginInProgress == true) && (!BaiduSdk.floatViewShown)) {
            BaiduSdk.floatViewShown = true;
            DebugLog.debug(tag, "showFloatView");
            BDGameSDK.showFloatView((Activity) context);
        }
    }

    @Override
    public void dismissFloatView(Context context) {
        // Closes the view whatever the flags are and leaves floatViewShown unchanged, so a later
        // showFloatView does nothing.
        BDGameSDK.closeFloatView((Activity) context);
    }

    @Override
    public void releaseSdkResource(Context context) {
        DebugLog.info("TAG", "恭喜你到达->releaseSdkResource");
    }
}
