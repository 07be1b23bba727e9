/*
 * Fetches a verification image with a blocking GET to snsUrl + "getpic", sending the session's
 * getUdid value as "verifyid", and passes the outcome to an optional callback. The reply is
 * decoded as an image rather than parsed as text. Both results carry objects: the ResponseError
 * itself for ERROR, the decoded image for OK.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;

/**
 * 获取验证码
 */
final class VerifyCodeTask implements Runnable {

    final UserLoginPlugin plugin;

    final ResultCallback resultHandler;

    @Override
    public void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("verifyid", SessionConfig.getInstance().getUdid());
        // Both branches give snsUrl + "getpic", so the environment does not change the address.
        String feedUrl = (SdkConfig.environment != 3 && SdkConfig.environment != 4) ? SdkConfig.snsUrl + "getpic" : SdkConfig.snsUrl + "getpic";
        DebugLog.debug("UserLoginPlugin", "getVerifyCode url:" + feedUrl);
        RequestClient.Builder builder = new RequestClient.Builder();
        builder.setMethod("GET");
        builder.setFlags(16777216);
        builder.setTimeout(15000L);
        builder.setUrl(feedUrl);
        builder.setParams(hashMap);
        // decodeBitmap returns either a ResponseError or the image, and the instanceof check below
        // tells the two apart.
        Object decodeBitmap = new ResponseWrapper(builder.build().execute(RequestClient.getClient())).decodeBitmap();
        if (decodeBitmap instanceof ResponseError) {
            ResponseError responseError = (ResponseError) decodeBitmap;
            // With a null callback the result is dropped without logging, unlike in CheckUidTask.
            if (this.resultHandler != null) {
                this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, responseError));
                return;
            }
            return;
        }
        if (this.resultHandler != null) {
            this.resultHandler.onHandlePluginResult(new PluginResult(Status.OK, decodeBitmap));
        }
    }
    VerifyCodeTask(UserLoginPlugin userLoginPlugin, ResultCallback resultHandler) {
        this.plugin = userLoginPlugin;
        this.resultHandler = resultHandler;
    }
}
