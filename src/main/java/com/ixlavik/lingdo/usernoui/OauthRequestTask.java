/*
 * Sends one OAuth-signed request and passes the parsed reply to an optional ResponseCallback.
 * run() resolves the URL and adds an Authorization header built from the method and full URL. It
 * then executes the request synchronously and maps failures to onFail: a thrown exception becomes
 * code 603, and a ResponseError from parsing is passed on as is. On success it stores any
 * "result.nickname" from the reply in the session before calling onSuccess.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.http.HttpRequestWrapper;
import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.OAuthFactory;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.utils.DebugLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带签名请求
 */
final class OauthRequestTask implements Runnable {
    /**
     * Either an absolute address or a path that run() appends to feedUrl.
     */
    final String url;
    /**
     * Sent as the request parameters. The Authorization header is built from the method and URL
     * only.
     */
    final HashMap params;
    final UserLoginPlugin plugin;
    final ResponseCallback callback;
    /**
     * Used both for the request and for the signature, so the two always match.
     */
    final String httpMethod;

    @Override
    public void run() {
        RequestClient.Builder builder = new RequestClient.Builder();
        builder.setMethod(httpMethod);
        String str;
        // Any url starting with "http", including "https", is used unchanged. Otherwise, for
        // example, "account/info" becomes feedUrl + "account/info".
        if (this.url.startsWith("http")) {
            str = this.url;
        } else {
            str = SdkConfig.feedUrl + this.url;
        }
        DebugLog.debug("UserLoginPlugin", "requestOauth url:" + str);
        builder.setUrl(str);
        builder.setParams(this.params);
        builder.setTimeout(20000L);
        // The header is computed from the final URL, after any feedUrl prefix is added, so it
        // matches the address actually requested.
        builder.addHeader("Authorization", OAuthFactory.putParam(this.httpMethod, str));
        builder.setFlags(16777216);
        HttpRequestWrapper b = builder.build();

        // Stays null when execute throws. The null check below then skips parsing, so a thrown
        // request gets exactly one onFail.
        HttpResult httpResult=null;
        try {
            httpResult = b.execute(RequestClient.getClient());
        } catch (Exception e) {
            DebugLog.debug("UserLoginPlugin", "request.makeRequest exception:" + e.getMessage());
            if (this.callback != null) {
                ResponseError responseError = new ResponseError();
                // Every exception from execute is reported as code 603 with a fixed message. The
                // exception's own text goes only to the debug log.
                responseError.code = 603;
                responseError.message = "request url Illegal";
                this.callback.onFail(responseError);
            }
        }

        if (httpResult != null) {
            Object parseByClass = new ResponseWrapper(httpResult).parseByClass(null);
            if (parseByClass instanceof ResponseError) {
                ResponseError responseError = (ResponseError) parseByClass;
                if (this.callback != null) {
                    this.callback.onFail(responseError);
                }
            } else if (this.callback != null) {
                // 保存返回的昵称
                try {
                    // This runs only when a callback is set. A reply without result.nickname is
                    // just logged, and onSuccess still runs.
                    JSONObject jSONObject = new JSONObject(parseByClass.toString())
                            .getJSONObject("result");
                    String string = jSONObject
                            .getString("nickname");

                    // The nickname is stored under "nick_name" and committed before onSuccess, so
                    // the callback already sees it in the session.
                    SessionConfig.getInstance().put("nick_name", string);
                    SessionConfig.getInstance().commit();
                } catch (JSONException e) {
                    DebugLog.debug("ApiPlugin", "====no nickname=====");
                }
                this.callback.onSuccess(parseByClass);
            }
        }
    }
    OauthRequestTask(UserLoginPlugin userLoginPlugin, String str, String str2, HashMap hashMap, ResponseCallback callback) {
        this.plugin = userLoginPlugin;
        this.httpMethod = str;
        this.url = str2;
        this.params = hashMap;
        this.callback = callback;
    }
}
