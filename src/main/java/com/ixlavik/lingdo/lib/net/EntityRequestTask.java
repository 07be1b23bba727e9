package com.ixlavik.lingdo.lib.net;

import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.http.RequestEntity;

import java.util.HashMap;

final class EntityRequestTask implements Runnable {

    /* The method. */
    final String method;

    /* The path. */
    final String path;

    /* The flags. */
    final int flags;

    /* The body. */
    final RequestEntity body;

    /* The user agent. */
    final String userAgent;

    /* The params. */
    final HashMap params;

    /* The result type. */
    final Class resultType;

    /* The callback. */
    final ResponseCallback callback;

    /**
     * The constructor.
     * 
     * @param method: the method.
     * @param path: the path.
     * @param flags: the flags.
     * @param body: the body.
     * @param userAgent: the user agent.
     * @param params: the params.
     * @param resultType: the result type.
     * @param callback: the callback.
     */
    EntityRequestTask(String method, String path, int flags, RequestEntity body, String userAgent,
            HashMap params, Class resultType, ResponseCallback callback) {
        this.method = method;
        this.path = path;
        this.flags = flags;
        this.body = body;
        this.userAgent = userAgent;
        this.params = params;
        this.resultType = resultType;
        this.callback = callback;
    }

    public void run() {

        RequestClient.Builder builder = new RequestClient.Builder();

        builder.setMethod(method);

        builder.setUrl(path);

        builder.setFlags(flags | 0x1000000);
        
        builder.body(body);
        
        if(userAgent != null){
            builder.addHeader("User-Agent", userAgent);
        }

        builder.setParams(params);

        RequestClient client = builder.build();

        HttpResult result = client.execute(RequestClient.getClient());

        ResponseWrapper responseWrapper = new ResponseWrapper(result);

        Object response = responseWrapper.parseByClass(resultType);

        if (response instanceof ResponseError) {
            if (callback != null) {
                callback.onFail((ResponseError)response);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(response);
            }
        }
    }

}
