/*
 * Posts the player data gathered by PsdkCallback to the feed server's account endpoint and logs
 * the parsed reply. PsdkCallback hands it to RequestClient's executor, so the request does not run
 * on the callback's thread.
 */
package com.ixlavik.lingdo.base;

import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseWrapper;

import java.util.HashMap;

final class CertificationTask implements Runnable {
    final HashMap params;
    final PsdkCallback owner;

    CertificationTask(PsdkCallback callback, HashMap hashMap) {
        super();
        owner = callback;
        params = hashMap;
    }

    @Override
    public final void run() {
        String url;
        if (SdkConfig.environment == 1) {
            url = SdkConfig.feedUrl + "account/cpa";
        } else {
            url = SdkConfig.feedUrl + "account/cpa";
        }
        Log.d(owner.plugin.tag, "get_certification url:" + url);
        RequestClient.Builder requestBuilder = new RequestClient.Builder();
        requestBuilder.setMethod("POST");
        // POST with a 30-second timeout. The params hold "p" and/or "m" plus "third_party", as
        // PsdkCallback builds them.
        requestBuilder.setFlags(257);
        requestBuilder.setTimeout(30000L);
        requestBuilder.setUrl(url);
        requestBuilder.setParams(params);
        // The reply is parsed with no target class and is only logged; nothing is returned to the
        // plugin or the callback.
        Object parseByClass = new ResponseWrapper(requestBuilder.build().execute(RequestClient.getClient())).parseByClass((Class) null);
        Log.e(owner.plugin.tag, "psdk respon:" + parseByClass.toString());
    }
}
