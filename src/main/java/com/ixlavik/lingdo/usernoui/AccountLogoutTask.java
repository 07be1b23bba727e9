/*
 * Sends a blocking POST that ends the server session for the plugin's last user id, then passes
 * the reply to an optional callback. run() builds the parameter map and executes the request on
 * the thread that runs the task. A ResponseError becomes an ERROR result, and any other parsed
 * reply becomes OK with its text.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;

/**
 * 登出
 */
final class AccountLogoutTask implements Runnable {

    /**
     * Supplies the user id through its userHelper. The id is read once for the request and again
     * for the log line.
     */
    final UserLoginPlugin plugin;

    /**
     * May be null. When it is, the reply is only written to the debug log.
     */
    final ResultCallback resultHandler;

    @Override
    public void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("playerId", this.plugin.userHelper.getLastUid());
        // Every environment value gives the same address: snsUrl followed by
        // "oauth/unauthenticate".
        String string = SdkConfig.environment == 1 ? SdkConfig.snsUrl + "oauth/unauthenticate" : SdkConfig.environment == 2 ? SdkConfig.snsUrl + "oauth/unauthenticate" : SdkConfig.snsUrl + "oauth/unauthenticate";
        DebugLog.debug("UserLoginPlugin", "ledouNoUiAccountLogout url:" + string + ",userid:" + this.plugin.userHelper.getLastUid());
        RequestClient.Builder builder = new RequestClient.Builder();
        builder.setMethod("POST");
        builder.setFlags(257);
        builder.setTimeout(15000L);
        builder.setUrl(string);
        builder.setParams(hashMap);
        // execute returns the finished response, so this line holds the running thread until the
        // reply arrives or the 15000 ms timeout passes.
        Object parseByClass = new ResponseWrapper(builder.build().execute(RequestClient.getClient())).parseByClass(null);
        DebugLog.debug("UserLoginPlugin", "logout respon:" + parseByClass.toString());
        // The error branch returns early, so at most one result is delivered per run.
        if (parseByClass instanceof ResponseError) {
            if (this.resultHandler != null) {
                this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, ((ResponseError) parseByClass).toString()));
                return;
            }
            return;
        }
        if (this.resultHandler != null) {
            this.resultHandler.onHandlePluginResult(new PluginResult(Status.OK, parseByClass.toString()));
        }
    }
    AccountLogoutTask(UserLoginPlugin userLoginPlugin, ResultCallback resultHandler) {
        this.plugin = userLoginPlugin;
        this.resultHandler = resultHandler;
    }
}
