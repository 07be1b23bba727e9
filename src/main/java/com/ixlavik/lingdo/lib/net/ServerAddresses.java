/*
 * Parses the server address list in a JSON reply into a bean. It returns null unless every address
 * and the expiry are present and usable.
 */
package com.ixlavik.lingdo.lib.net;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;

import org.json.JSONObject;

public final class ServerAddresses {
    public String feedUrl;
    public int expireTime;
    public String serviceUrl;
    public String secureUrl;
    public String paymentUrl;
    public String snsFeedUrl;

    public static ServerAddresses parseAddresses(
            String jsonStr) {
        ServerAddresses bean = null;
        try {
            // Every key is required. A missing result object, or a missing feed, service, secure,
            // payment, sns_feed or exp key, throws and yields null.
            JSONObject json = new JSONObject(jsonStr);
            json = json.getJSONObject("result");
            bean = new ServerAddresses();
            bean.feedUrl = json.getString("feed");
            bean.serviceUrl = json.getString("service");
            bean.secureUrl = json.getString("secure");
            bean.paymentUrl = json.getString("payment");
            bean.snsFeedUrl = json.getString("sns_feed");
            bean.expireTime = json.getInt("exp");
            // Any empty address, or an expiry of zero or less, rejects the whole set. For example,
            // exp 0 gives null even when all five URLs are valid.
            if (TextUtils.isEmpty(bean.feedUrl)
                    || TextUtils.isEmpty(bean.serviceUrl)
                    || TextUtils.isEmpty(bean.secureUrl)
                    || TextUtils.isEmpty(bean.paymentUrl)
                    || TextUtils.isEmpty(bean.snsFeedUrl)
                    || bean.expireTime <= 0) {
                bean = null;
            } else if (!bean.feedUrl.startsWith("http")
                    || !bean.serviceUrl.startsWith("http")
                    || !bean.secureUrl.startsWith("http")
                    || !bean.paymentUrl.startsWith("http")
                    || !bean.snsFeedUrl.startsWith("http")) {
                // Reached when any address lacks the http prefix. https addresses pass that test
                // because they share the prefix.
                bean = null;
                Log.d("", "invalid address");
            }
        } catch (Exception e) {
            if (SdkConfig.debugLogEnabled) {
                e.printStackTrace();
            }
            bean = null;
        }
        return bean;
    }
}
