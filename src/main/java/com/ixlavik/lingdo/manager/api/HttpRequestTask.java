/*
 * Performs one HTTP request for PluginApi on whatever thread runs it. It builds the request with a
 * full URL, a 20-second timeout and an Authorization header, then executes it with the shared
 * RequestClient and parses the reply. A ResponseError goes to onFail. Any other result goes to
 * onSuccess after a result.nickname, if present, is saved to SessionConfig. With a null callback
 * the request still runs, but nothing is stored or reported.
 */
package com.ixlavik.lingdo.manager.api;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.http.HttpRequestWrapper;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.OAuthFactory;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DebugLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpRequestTask implements Runnable {

    final PluginApi owner;
    final String method;
    final String url;
    final HashMap params;
    final ResponseCallback callback;

    HttpRequestTask(PluginApi owner, String method, String url, HashMap params, ResponseCallback callback) {
        this.owner = owner;
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final RequestClient.Builder builder = new RequestClient.Builder();
        builder.setMethod(method);
        // A url that starts with "http" (https included) is used as is; any other value is treated
        // as relative and prefixed with SdkConfig.feedUrl, so "/user" becomes feedUrl + "/user".
        final String url = this.url.startsWith("http") ? this.url : SdkConfig.feedUrl + this.url;
        builder.setUrl(url);
        builder.setParams(params);
        builder.setTimeout(20 * 1000L);
        // The header is built from the method and the final, already-prefixed URL, so this step
        // has to follow the prefix step.
        builder.addHeader(
                "Authorization",
                OAuthFactory.putParam(method, url)
        );
        final HttpRequestWrapper requestWrapper = builder.build();
        final HttpResult response = requestWrapper.execute(
                RequestClient.getClient()
        );
        final ResponseWrapper wrapper = new ResponseWrapper(response);
        final Object ret = wrapper.parseByClass((Class) null);
        // parseByClass with a null class yields either a ResponseError or some other parsed
        // object, and only the ResponseError counts as failure.
        if (ret instanceof ResponseError) {
            final ResponseError error = (ResponseError) ret;
            if (callback != null) {
                callback.onFail(error);
            }
        } else {
            if (callback != null) {
                String nickname = null;
                // Reading the nickname is best effort: a reply without result.nickname throws
                // JSONException, which is only logged, and onSuccess still runs with the same
                // object.
                try {
                    nickname = new JSONObject(ret.toString()).getJSONObject("result").getString("nickname");
                    SessionConfig.getInstance().put("nick_name",nickname);
                    SessionConfig.getInstance().commit();
                }catch (JSONException e){
                    DebugLog.debug("ApiPlugin","====no nickname=====");
                }
                callback.onSuccess(ret);

            }
        }
    }

}
