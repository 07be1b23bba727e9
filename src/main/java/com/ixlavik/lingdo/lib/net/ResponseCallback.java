/*
 * Receives a request's outcome: onSuccess with the parsed result, onFail with a ResponseError.
 */
package com.ixlavik.lingdo.lib.net;

public interface ResponseCallback {

    void onSuccess(Object obj);
    
    void onFail(ResponseError error);
}
