/*
 * Acts as the single facade the game calls for login, payment, exit and platform features,
 * delegating mostly to PluginApi for the channel SDK and to LoginController for session state.
 * Start-up takes two steps: onInitialize loads the asset config and the reflective invoker, then
 * setInitListener runs initSdk with an InitCallback that sets finishInit and replays calls
 * deferred while it was false. Payment runs from showChargeView to a server create-order request,
 * then PayOrderCallback calls PluginApi.pay, and PayResultCallback reports the outcome to the game
 * through onCallBack.
 */
package com.ixlavik.lingdo.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ReflectInvoker;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.lib.utils.FuncManager;
import com.ixlavik.lingdo.lib.utils.UtilException;
import com.ixlavik.lingdo.lib.utils.Utils;
import com.ixlavik.lingdo.manager.api.PluginApi;
import com.ixlavik.lingdo.manager.login.LoginController;
import com.ixlavik.lingdo.manager.login.LoginDialog;
import com.ixlavik.lingdo.manager.pay.Payment;
import com.ixlavik.lingdo.manager.pay.PaymentOrder;
import com.ixlavik.lingdo.plugin.Plugin;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.JointManagerInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JointManager extends Plugin implements JointManagerInterface {
	/**
	 * Passed through requestConfig into ConfigRequestCallback, which hands the same instance on to
	 * each retry.
	 */
	interface ConfigCallback {
		void onComplete();
	}
	
	private static byte[] LOCK = new byte[0];
	private static JointManager instance = null;
	private ConfigLoader config;
	String logTag = "JointManager";
	/**
	 * Written only by InitCallback; while it is false, showLoginView defers itself through the
	 * invoker instead of running.
	 */
	boolean finishInit = false;
	/**
	 * Failure counter for config requests, raised by ConfigRequestCallback; retries stop once it
	 * reaches 5.
	 */
	int retryCount = 0;
	private ReflectInvoker invoker;
	private LoginDialog helper;
	private List<String> methodNames;
	/**
	 * Time in milliseconds of the last payment that isGoPay let through, used to reject repeat
	 * calls within 2000 ms.
	 */
	private long lastPayTime = 0L;
	private final int payIntervalMs = 2000;

	public JointManager() {
	}

	/**
	 * Loads the config only once; later calls keep the first loader, and a failed load surfaces as
	 * the RuntimeException thrown by ConfigLoader.
	 */
	public void initCfgConfigFile(Context paramContext) {
		if (this.config == null)
			this.config = new ConfigLoader(paramContext);
	}

	/**
	 * Re-checks under LOCK so that a thread which waited on the lock reuses the instance another
	 * thread has just created.
	 */
	public static JointManager getInstance() {
		if (instance == null)
			synchronized (LOCK) {
				if (instance == null)
					instance = new JointManager();
			}
		return instance;
	}

	@Override
	public void initSdk(Context paramContext,
			ResultCallback paramResultCallback) {
		// Clears the login session first, then starts the plugin SDK; setInitListener wraps the
		// callback in InitCallback.
		LoginController.getInstance().resetSession(false);
		PluginApi.getInstance().initialize(paramContext, null,
				paramResultCallback);
	}

	/**
	 * Fetches payment info with the given params; ConfigRequestCallback calls this method again on
	 * failure while retryCount stays below 5.
	 */
	final void requestConfig(String cfgKey,
			HashMap<String, Integer> params,
			JointManager.ConfigCallback callback) {
		requestOauth("GET", SdkConfig.feedUrl + "payInfos", params,
				new ConfigRequestCallback(this, callback, cfgKey, params));
	}

	public String getLoginType() {
		return getConfig("platform_type");
	}

	public String getPluginSdkClassName() {
		return getConfig("plugin_sdk_class_name");
	}

	@Override
	public void showChargeView(Activity activity, Map<Object, Object> map,
			ResultCallback resultCallback) {
		// A null map is rejected with an exception before any other check runs.
		if (map == null)
			throw new RuntimeException("map   不可为空！");

		// isGoPay has side effects: it may post a toast or a not-logged-in result, and when it
		// passes it records lastPayTime, so a payment later stopped by the amount check still
		// starts the 2000 ms window.
		if (!isGoPay(resultCallback))
			return;

		// String.valueOf turns a missing key into the text "null" rather than a null reference.
		String extraInfo = String.valueOf(map.get("extral_info"));
		String serverId = String.valueOf(map.get("serverId"));

		// wapMoney must be a String that holds a number; a missing, non-string or unparseable
		// value throws here.
		float wapMoney = Float.valueOf((String) map.get("wapMoney"));
		String productName = String.valueOf(map.get("productName"));
		String amount = String.valueOf(map.get("amount"));
		String rate = String.valueOf(map.get("rate"));
		String productDes = String.valueOf(map.get("product_des"));

		// Amounts under 1 stop here with a toast; for example "0.5" parses to 0.5 and is rejected,
		// while "1" passes.
		if (wapMoney < 1.0f) {
			mainHandler.post(new MinAmountToast(this));
			return;
		}

		HashMap orderParams = new HashMap();
		
		orderParams.put("product_id", "3" + Utils.generateId());
		orderParams.put("extral_info", extraInfo);
		orderParams.put("server_id", serverId);
		orderParams.put("product_name", productName);

		// The caller's "notifyurl" is sent as "notifyUrl", and only when it is present and
		// non-empty.
		Object notifyObj = map.get("notifyurl");
		if (notifyObj != null) {
			String notifyUrl = String.valueOf(notifyObj);
			if (!TextUtils.isEmpty(notifyUrl))
				orderParams.put("notifyUrl", notifyUrl);
		}
		
		// Channel-specific extras from the plugin are merged last into orderParams, so they
		// replace any order field of the same name set above.
		HashMap<String, String> extParams = PluginApi.getInstance().getExtParams(activity);
		if(extParams != null)
			orderParams.putAll(extParams);
		
		PaymentOrder.getInstance();
		int paymethod = PluginApi.getInstance().getPaymentMethod();

		PayOrderCallback payOrderCallback = new PayOrderCallback(this,
				productDes, wapMoney, productName, serverId, extraInfo,
				amount, rate, activity, resultCallback);

		String requestUrl = "payments/create";
		HashMap payParams = new HashMap();
		payParams.put("type", "8");
		payParams.put("recharge", String.valueOf(wapMoney));
		payParams.put("quantity", 1);
		
		payParams.put("channel_id", SessionConfig.getInstance().getChannelId());
		payParams.put("price", String.valueOf(wapMoney));
		payParams.put("paymethod", String.valueOf(paymethod));
		
		// Online mode sends to an absolute order/created URL and adds the open id; otherwise the
		// relative payments/create path is used, with game type and SDK version.
		if (SessionConfig.getInstance().isOnlineMode()) {
			payParams.put("open_id",
					SessionConfig.getInstance().getString("idreamsky_openid"));
			requestUrl = SdkConfig.unolFeedUrl + "order/created";
		} else {
			payParams.put("auth_game_type", SessionConfig.getInstance()
					.getString("game_type"));
			payParams.put("cli_ver", SessionConfig.getInstance()
					.getString("sdk_version"));
		}
		
		// orderParams is merged after the base fields, so an order or extra key with the same name
		// as a base field wins.
		if (!orderParams.isEmpty())
			payParams.putAll(orderParams);
		
		Log.d("Order","payParams:"+payParams.toString());

		RequestClient.request("POST", requestUrl, payParams, 1048833,
				Payment.class, payOrderCallback);
	}

	@Override
	public void showChargeView(Activity activity, String prodName,
			String prodDesc, float payAmount, String extralData,
			ResultCallback paramResultCallback) {
	}

	/**
	 * Reports a created order to an optional tracking class found by reflection, calling its
	 * static CreateOrder with the context, pay method, money, info string and channel id; any
	 * Throwable, including the class being absent, is printed and ignored.
	 */
	final void marsTrack(Context resultCallback, int paymethod, float money,
			String payInfo) {
		try {
			Class localClass = Class.forName("com.is.mars.marsInterface");
			Method localMethod = localClass.getMethod("CreateOrder",
					new Class[] { Context.class, Integer.TYPE, Float.TYPE,
							String.class, String.class });
			localMethod.invoke(null, new Object[] { resultCallback,
					Integer.valueOf(paymethod), Float.valueOf(money), payInfo,
					SessionConfig.getInstance().getChannelId() });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gates a payment in this order: if payment is disabled, it shows a toast and returns an
	 * immediate ERROR result; if no user is logged in, it posts a CANCEL result through
	 * NotLoggedInCallback; otherwise the 2000 ms throttle decides.
	 */
	private boolean isGoPay(ResultCallback paramResultCallback) {
		boolean isOpen = true;
		if (!FuncManager.getInstance().isPayEnabled()) {
			DebugLog.error(this.logTag, "showChargeView pay was closed!");
			mainHandler.post(new PayDisabledToast(this));
			paramResultCallback.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR, "pay close"));
			isOpen = false;
		} else if (!LoginController.getInstance().isLoggedIn()) {
			DebugLog.error(this.logTag, "plugin sdk has not login.");
			mainHandler.post(new NotLoggedInCallback(this,
					paramResultCallback));
			isOpen = false;
		} else {
			// Example: after an allowed call at 10000 ms, a call at 11500 ms (gap 1500) returns
			// false and leaves lastPayTime alone, while a call at 12100 ms passes and records
			// 12100.
			if (System.currentTimeMillis() - this.lastPayTime < 2000L)
				isOpen = false;
			else
				this.lastPayTime = System.currentTimeMillis();
		}

		return isOpen;
	}

	/**
	 * Drops the result when cb is null; otherwise post delivers it later through
	 * ResultDispatchTask, which wraps status and msg in a PluginResult.
	 */
	final void onCallBack(final ResultCallback cb, final PluginResult.Status status, final Object msg) {
		if(cb != null)
			post(new ResultDispatchTask(this, cb, status, msg));
	}

	@Override
	public void showLoginView(Activity paramActivity,
			String paramString, ResultCallback paramResultCallback) {
		// Before init finishes, the invoker records the call with its exact signature and
		// arguments, and InitCallback's clearCache replays it; invoker is set in onInitialize,
		// which must have run first.
		if (!getInstance().hasFinishInit()) {
			this.invoker.invoke(getClass(), this, "showLoginView",
					new Class[] { Activity.class, String.class,
							ResultCallback.class }, new Object[] {
							paramActivity, paramString,
							paramResultCallback });
			return;
		}

		// The login itself runs through LoginTask on mainHandler; when login is disabled, the
		// callback is answered at once with ERROR.
		try {
			if (FuncManager.getInstance().isLoginEnabled()) {
				mainHandler.post(new LoginTask(this, paramActivity, paramString, paramResultCallback));
			} else {
				DebugLog.error(this.logTag, "showLoginView login was closed!");
				mainHandler.post(new LoginDisabledToast(this));
				paramResultCallback
						.onHandlePluginResult(new PluginResult(
								PluginResult.Status.ERROR, 5));
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
			paramResultCallback.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR, 5));
		}
	}

	@Override
	public void logout(Context paramContext,
			ResultCallback paramResultCallback) throws UtilException {
		// A UtilException from the plugin is replaced by a new one with a fixed message, and the
		// session reset below is then skipped.
		try {
			PluginApi.getInstance().logout(paramContext,
					paramResultCallback);
		} catch (UtilException u) {
			u.printStackTrace();
			throw new UtilException("logout->该渠道还未实现此方法!");
		}

		LoginController.getInstance().resetSession(false);
	}

	@Override
	public void changeAccount(Activity activity,
			ResultCallback resultCallback) {
		// Defers the re-login to mainHandler through ChangeAccountTask, so this call returns
		// before the login starts.
		mainHandler.post(new ChangeAccountTask(this, activity, resultCallback));
	}

	@Override
	public void exit(Context paramContext,
			ResultCallback paramResultCallback) {
		PluginApi.getInstance().exit(paramContext, new ExitCallback(this, paramResultCallback));
	}

	@Override
	public void notifyLogout() {
		LoginController.getInstance().resetSession(false);
	}

	@Override
	public void enterPlatform(Context paramContext,
			ResultCallback paramResultCallback) {
		// The stored plugin user id and name go to the platform under the keys "id" and "name".
		Map<String, Object> localObject = new HashMap<>();
		localObject.put("id",
				BasicConfigPrefs.getString("plugin_user_id"));
		localObject.put("name",
				BasicConfigPrefs.getString("plugin_user_name"));
		PluginApi.getInstance().enterPlatform(paramContext, localObject, paramResultCallback);
	}

	public boolean hasFinishInit() {
		return this.finishInit;
	}

	@Override
	protected void onInitialize(Context paramContext) {
		// Loads the config and fetches the invoker; both must be set before getConfig or a
		// deferred showLoginView is used.
		initCfgConfigFile(paramContext);
		this.invoker = ReflectInvoker.getInstance();
	}

	@Override
	public void setInitListener(ResultCallback paramResultCallback) {
		// Starts the SDK with the session's context; the InitCallback wrapper marks init as
		// finished and replays deferred calls before the caller hears back.
		initSdk(SessionConfig.getInstance().getContext(), 
				new InitCallback(this, paramResultCallback));
	}

	@Override
	public boolean hasMethod(String paramString) {
		// The public method names are listed once and cached, so later checks are only a list
		// lookup.
		if (this.methodNames == null) {
			PluginApi.getInstance();
			this.methodNames = PluginApi.listPublicMethodNames();
		}
		return this.methodNames.contains(paramString);
	}

	@Override
	public void setCurrentActivity(Activity paramActivity) {
		// The float view is shown only for a logged-in user, and a UtilException from the plugin
		// is printed rather than thrown.
		if (LoginController.getInstance().isLoggedIn()) {
			try {
				PluginApi.getInstance().showFloatView(paramActivity);
			} catch (UtilException localUtilException) {
				localUtilException.printStackTrace();
			}
		}
	}

	String getConfig(String paramString) {
		// Needs the config loaded first; a missing key returns the text "null".
		return this.config.getString(paramString);
	}

	/**
	 * Runs the request on RequestClient's executor, so the callback fires off the caller's thread.
	 */
	void requestOauth(String paramString1,
			String paramString2, HashMap<String, ?> paramHashMap,
			ResponseCallback paramResponseCallback) {
		RequestClient.getExecutor().execute(
				new RequestTask(this, paramString1, paramString2,
						paramHashMap, paramResponseCallback));
	}

	@Override
	public void setExtraBundle(Bundle paramBundle) {
		PluginApi.getInstance().setExtraBundle(paramBundle);
	}

	@Override
	public void setExtraObject(Object paramObject) {
		PluginApi.getInstance().setExtraObject(paramObject);
	}

	@Override
	public Object getExtraObject() {
		return PluginApi.getInstance().getExtraObject();
	}

	@Override
	public void submitExtendData(Activity paramActivity, String paramString) {
		PluginApi.getInstance().submitExtendData(paramActivity, paramString);
	}

	@Override
	public Object getExtendValue(String paramString) {
		return LoginController.getInstance().getLoginField(paramString);
	}
}
