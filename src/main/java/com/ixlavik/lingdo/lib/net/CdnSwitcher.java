/*
 * Chooses the server base URLs held in SdkConfig from an encoded address list. After a timeout,
 * network or 404 error, updateCdnFromNetwork downloads the list from a domain file, with a
 * fallback URL, saves the raw text and an expiry time in default shared preferences, and applies
 * the list. updateCdnFromCache reapplies that saved text until it expires. Both decode through
 * decodeAddress and return true only when the five URLs actually change. The static fromCache flag
 * records which path last applied them.
 */
package com.ixlavik.lingdo.lib.net;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.http.HttpResult;
import com.ixlavik.lingdo.lib.utils.DesCipher;
import com.ixlavik.lingdo.lib.utils.NetworkUtil;

import java.util.HashMap;

public final class CdnSwitcher {
    /**
     * True when the current URLs came from the saved list; while it is set, updateCdnFromNetwork
     * skips downloading and returns false.
     */
    public static boolean fromCache = false;
    private static final String TAG = "RequestConfig";

    public static boolean updateCdnFromNetwork(Context context, ResponseError error) {
        boolean switchNCD = false;

        // Without a connection no download is tried, and false is returned.
        if (!NetworkUtil.isNetworkAvailable(context))
            return switchNCD;
        if ((error == ResponseWrapper.TIMEOUT_ERROR
                || error == ResponseWrapper.NETWORK_ERROR || error.code == 404))// 上次失败还出错，切换cdn
            if (!fromCache) {

                // First attempt: the domain file URL from SdkConfig, fetched as a plain GET with
                // no params and an 8000 ms timeout.
                RequestClient.Builder builer = new RequestClient.Builder();
                builer.setMethod("GET");
                builer.setUrl(SdkConfig.getDomainFileName(context));
                builer.setFlags(0);
                builer.setParams(null);
                builer.setTimeout(8000L);

                HttpResult result = builer.build().execute(RequestClient.getClient());

                ResponseWrapper responseWrapper = new ResponseWrapper(result);

                Object response = responseWrapper.parseByClass(null);

                if (response instanceof ResponseError) { // 从网络获取失败则尝试用默认域名获取
                    builer = new RequestClient.Builder();
                    builer.setMethod("GET");
                    // The fallback URL is chosen by the saved game_type. A null value becomes "1",
                    // and a value Integer.parseInt rejects, such as "abc", also falls back to type
                    // 1.
                    String lastGameType = LingdoConfig.getInstance(context).getValue("game_type");
                    try {
                        if (lastGameType == null) {
                            lastGameType = "1";
                        }
                        builer.setUrl(SdkConfig.getDomainFileUrl(Integer.parseInt(lastGameType)));
                    } catch (Exception e) {
                        builer.setUrl(SdkConfig.getDomainFileUrl(1));
                    }
                    builer.setFlags(0);
                    builer.setParams(null);
                    builer.setTimeout(8000L);

                    result = builer.build().execute(RequestClient.getClient());

                    responseWrapper = new ResponseWrapper(result);

                    response = responseWrapper.parseByClass(null);
                    if (response instanceof ResponseError) {
                        // 从本app 内部cache服务器目录文件获取也失败则处理
                        return switchNCD;
                    }
                }
                // The cast expects parseByClass(null) to have returned the body as a String.
                String responseString = ((String) response).trim();

                if (!TextUtils.isEmpty(responseString)) {
                    // Bodies of ten characters or fewer are ignored, because decodeAddress reads a
                    // two-character mode and an eight-character key before the payload.
                    if (responseString.length() > 10) {
                        String decodeAddressString = decodeAddress(responseString);
                        ServerAddresses result1 = ServerAddresses.parseAddresses(decodeAddressString);
                        if (result1 != null) {
                            // save to cache
                            long timeout = System.currentTimeMillis() + (result1.expireTime * 1000);
                            // The expiry is stored in milliseconds: an expireTime of 3600 saved at
                            // time t gives t + 3,600,000. The encoded text is stored, not the
                            // decoded text, so the cache path decodes it again.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putLong("address_exp", timeout).commit();
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString("address_string", responseString).commit();

                            // When all five URLs already match, nothing is assigned and false is
                            // returned, though the saved list and expiry are still refreshed.
                            if (SdkConfig.serviceUrl.equals(result1.serviceUrl)
                                    && SdkConfig.feedUrl.equals(result1.feedUrl)
                                    && SdkConfig.secureUrl.equals(result1.secureUrl)
                                    && SdkConfig.payUrl.equals(result1.paymentUrl)
                                    && SdkConfig.snsUrl.equals(result1.snsFeedUrl)) {
                                if (SdkConfig.debugLogEnabled) {
                                    Log.d(TAG, "already the latest");
                                }
                            } else {
                                SdkConfig.serviceUrl = result1.serviceUrl;
                                SdkConfig.feedUrl = result1.feedUrl;

                                SdkConfig.secureUrl = result1.secureUrl;
                                SdkConfig.payUrl = result1.paymentUrl;
                                SdkConfig.snsUrl = result1.snsFeedUrl;
                                System.currentTimeMillis();
                                // Marking the URLs as network-sourced lets later errors trigger
                                // another download.
                                fromCache = false;
                                if (SdkConfig.debugLogEnabled) {
                                    System.out.println("switch cdn by network");
                                }
                                switchNCD = true;
                            }
                        }
                    }
                }
            }
        return switchNCD;
    }

    /**
     * Reapplies the saved address list while its stored expiry is in the future. When no expiry
     * has been saved, the default 0 makes the list count as expired, and false is returned.
     */
    public static boolean updateCdnFromCache(Context context) {
        System.currentTimeMillis();
        long timeout = PreferenceManager.getDefaultSharedPreferences(context).getLong(
                "address_exp", 0);

        boolean switchNCD = false;
        if (System.currentTimeMillis() < timeout) {
            if (SdkConfig.debugLogEnabled) {
                Log.d(TAG, "not expire");
            }
            // The text is the raw encoded form saved by updateCdnFromNetwork.
            String addressString = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("address_string", "");
            String decodeAddressString = decodeAddress(addressString);
            ServerAddresses result = ServerAddresses.parseAddresses(decodeAddressString);
            if (result != null) {
                if (SdkConfig.serviceUrl.equals(result.serviceUrl)
                        && SdkConfig.feedUrl.equals(result.feedUrl)
                        && SdkConfig.secureUrl.equals(result.secureUrl)
                        && SdkConfig.payUrl.equals(result.paymentUrl)
                        && SdkConfig.snsUrl.equals(result.snsFeedUrl))

                {
                    if (SdkConfig.debugLogEnabled) {
                        Log.d(TAG, "already the latest");
                    }
                } else {
                    SdkConfig.serviceUrl = result.serviceUrl;
                    SdkConfig.feedUrl = result.feedUrl;

                    SdkConfig.secureUrl = result.secureUrl;
                    SdkConfig.payUrl = result.paymentUrl;
                    SdkConfig.snsUrl = result.snsFeedUrl;
                    // Once this is set, updateCdnFromNetwork will not download until a network
                    // switch clears it.
                    fromCache = true;
                    if (SdkConfig.debugLogEnabled) {
                        System.out.println("switch cdn by cache");
                    }

                    switchNCD = true;
                }
            }
        }
        return switchNCD;
    }

    /**
     * Splits the encoded text into a two-character mode, an eight-character key and the payload.
     * Mode "01" decrypts with DesCipher and "02" with AddressCipher. Any other mode, or a
     * decryption exception, yields null, which ServerAddresses.parseAddresses then receives.
     */
    private static String decodeAddress(String addressString) {
        String encodeMode = addressString.substring(0, 2);
        String key = addressString.substring(2, 10);
        String endedAddressString = addressString.substring(10);
        String decodeAddressString = null;
        try {
            if (encodeMode.equals("01")) {
                DesCipher cipher = new DesCipher(key);
                decodeAddressString = cipher.decrypt(endedAddressString);
            } else if (encodeMode.equals("02")) {
                decodeAddressString = AddressCipher.decrypt(key, endedAddressString);
            }
        } catch (Exception e) {
            // Exceptions are printed only when debug logging is on; otherwise they are swallowed.
            if (SdkConfig.debugLogEnabled) {
                e.printStackTrace();
            }
        }
        return decodeAddressString;
    }

}
