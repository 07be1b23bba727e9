/*
 * Asks the server which player id matches a given uid under the plugin's game id. It does this
 * with a blocking POST to feedUrl + "account/getPlayerId" and passes the reply to an optional
 * callback. A ResponseError becomes an ERROR result, and any other parsed reply becomes OK with
 * its text. With no callback, either outcome is only logged.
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
 * 校验uid
 */
final class CheckUidTask implements Runnable {
    CheckUidTask(UserLoginPlugin userLoginPlugin, String str, ResultCallback resultHandler) {
        this.plugin = userLoginPlugin;
        this.userId = str;
        this.resultHandler = resultHandler;
    }

    /**
     * The uid to look up, sent under "uid".
     */
    final String userId;
    /**
     * May be null. Each path checks it before use and logs instead of calling it.
     */
    final ResultCallback resultHandler;
    final UserLoginPlugin plugin;

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        // gameId is read from the plugin when the task runs, not when it is built, so the current
        // value is sent.
        hashMap.put("game_id", this.plugin.gameId);
        hashMap.put("uid", this.userId);
        String feedUrl = SdkConfig.feedUrl + "account/getPlayerId";
        DebugLog.debug("UserLoginPlugin", "checkUid url:" + feedUrl + ",userId:" + this.userId + ",gameid:" + this.plugin.gameId);
        RequestClient.Builder builder = new RequestClient.Builder();
        builder.setMethod("POST");
        builder.setFlags(4353);
        builder.setTimeout(15000L);
        builder.setUrl(feedUrl);
        builder.setParams(hashMap);
        // execute returns the finished response, so the running thread waits here until the reply
        // arrives or the 15000 ms timeout passes.
        Object parseByClass = new ResponseWrapper(builder.build().execute(RequestClient.getClient())).parseByClass(null);
        DebugLog.debug("UserLoginPlugin", "checkUid respon:" + parseByClass.toString());
        // The error branch always returns, so at most one result is delivered per run.
        if (parseByClass instanceof ResponseError) {
            if (this.resultHandler != null) {
                this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, ((ResponseError) parseByClass).toString()));
                return;
            } else {
                DebugLog.debug("UserLoginPlugin", "checkUid handler is null");
                return;
            }
        }
        if (this.resultHandler != null) {
            this.resultHandler.onHandlePluginResult(new PluginResult(Status.OK, parseByClass.toString()));
        } else {
            DebugLog.debug("UserLoginPlugin", "checkUid handler is null");
        }
    }
}
