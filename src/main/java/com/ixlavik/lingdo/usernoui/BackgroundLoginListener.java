/*
 * Handles the result of a background login attempt. Failure clears the authorized state, closes
 * the loading bar and counts the failure. It then stops, retries or reports, depending on the
 * error message's JSON. Success closes the loading bar, unregisters the network receiver and marks
 * the session authorized.
 */
package com.ixlavik.lingdo.usernoui;

import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.usernoui.UserLoginPlugin.LoginCallback;
import com.ixlavik.lingdo.manager.bean.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台登录
 */
final class BackgroundLoginListener implements LoginCallback {
    BackgroundLoginListener(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    final UserLoginPlugin plugin;

    @Override
    public final void onLoginError(ResponseError responseError) {
        plugin.loggedIn = false;
        SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(false));
        SessionConfig.getInstance().commit();
        plugin.closeLoadingBar();
        // lastErrorCode works as a running failure count here. For example, a third failure makes
        // the warning read "background login failed 3 times".
        plugin.lastErrorCode = plugin.lastErrorCode + 1;
        String str = "background login failed " + plugin.lastErrorCode + " times";
        // The warning is written only when debug logging is enabled.
        if (SdkConfig.debugLogEnabled && str != null) {
            Log.w("UserLoginPlugin", str.toString());
        }
        try {
            // There are three outcomes. If "result" is an object whose code is 1, handling ends
            // with no retry and no callback. Any other valid JSON leads to retryBgLogin. A message
            // that is not JSON, or a "result" object with no readable code, lands in the catch and
            // reports an ERROR.
            JSONObject jSONObject = new JSONObject(responseError.message);
            if (jSONObject.has("result")) {
                Object obj = jSONObject.get("result");
                if (obj instanceof JSONObject && ((JSONObject) obj).getInt("code") == 1) {
                    return;
                }
            }
            plugin.retryBgLogin();
        } catch (JSONException e) {
            e.printStackTrace();
            if (plugin.resultHandler != null) {
                plugin.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, responseError.toString()));
            }
        }
    }

    @Override
    public final void onLoginSuccess(Account account) {
        plugin.closeLoadingBar();
        DebugLog.info("UserLoginPlugin", "account retrieved, unregister the network receiver.");
        // The receiver is unregistered only once an account is retrieved, so it stays registered
        // after failed attempts.
        plugin.unregisterNetworkReceiver();
        plugin.loggedIn = true;
        SessionConfig.getInstance().put("IsAuthorized", Boolean.valueOf(true));
        SessionConfig.getInstance().commit();
    }
}
