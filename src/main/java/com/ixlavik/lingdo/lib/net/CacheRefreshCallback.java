/*
 * Clears stale cache entries after a server-config reply: the reply's string form is parsed as
 * JSON, and its "result" object holds one remote timestamp per name in the cache's cgiNames list.
 * Failures are ignored.
 */
package com.ixlavik.lingdo.lib.net;

import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;

import org.json.JSONObject;

final class CacheRefreshCallback implements ResponseCallback {

    final RequestCache cache;
    
    CacheRefreshCallback(RequestCache cache){
        this.cache = cache;
    }
    
    @Override
    public void onFail(ResponseError responseError) {
    }

    @Override
    public void onSuccess(Object result) {
        try{
              JSONObject jsonObject = new JSONObject(String.valueOf(result));
              jsonObject = jsonObject.getJSONObject("result");
              
              // A name missing from "result" makes getLong throw, which ends the loop, so later
              // names go unchecked.
              for(String k : cache.cgiNames) {
                  long remoteCGI_time = jsonObject.getLong(k);
                  long dbCGI_time = BasicConfigPrefs.getLong(k + "_key_cache_time");
                  if(dbCGI_time < remoteCGI_time){
                      RequestCache.clearCache(k);
                  }
              }
          }catch(Exception exception){
              exception.printStackTrace();
          }
    }
}
