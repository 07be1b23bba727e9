package com.ixlavik.lingdo.lib.net;

import com.ixlavik.lingdo.lib.http.HttpResult;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * The authorized request task.
 * 
 */
final class AuthorizedRequestTask implements Runnable {

    /* The method. */
    final String method;
    
    /* The path. */
    final String path;
    
    /* The flags. */
    final int flags;
    
    /* The params. */
    final HashMap params;
    
    /* The result type. */
    final Class resultType;
    
    /* The callback. */
    final ResponseCallback callback;
    
    /**
     * The constructor.
     * @param method: the method.
     * @param path: the path.
     * @param flags: the flags.
     * @param params: the params.
     * @param resultType: the result type.
     * @param callback: the callback.
     */
    AuthorizedRequestTask(String method, String path, int flags, HashMap params, Class resultType, ResponseCallback callback){
        this.method = method;
        this.path = path;
        this.flags = flags;
        this.params = params;
        this.resultType = resultType;
        this.callback = callback;
    }
    
    public void run() {
        
        RequestClient.Builder builder = new RequestClient.Builder();
        
        builder.setMethod(method);
        
        builder.setUrl(path);
        
        builder.setFlags(flags);
        
        builder.setParams(params);
        
        int noce = Math.abs((new SecureRandom()).nextInt());
        
        String authKey = RequestClient.buildAuthorization(noce, 
                RequestClient.sign(path + "|IDSLINGDO_Nonce=" + noce, "YOUR_SIGNING_KEY"));
        
        builder.addHeader("Authorization", authKey);
        
        RequestClient client = builder.build();
        
        HttpResult result = client.execute(RequestClient.getClient());
        
        ResponseWrapper responseWrapper = new ResponseWrapper(result);
        
        Object response = responseWrapper.parseByClass(resultType);
        
        RequestClient.MAIN_HANDLER.post(new AuthorizedResultPoster(this, response));
    }

}
