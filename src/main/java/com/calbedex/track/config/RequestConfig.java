/*
 * Chooses the server base URL in SDKConfig.DGC_SERVER_URL from an encrypted address record. The
 * record is either fetched from a check URL or read back from default SharedPreferences while its
 * expiry has not passed. The fetched record is stored encrypted together with an expiry time.
 * isCacheSwith links the two paths: once a cached address has been applied, the network path stops
 * fetching.
 */
package com.calbedex.track.config;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.utils.AESUtils;
import com.calbedex.utils.ContextUtil;
import com.calbedex.utils.DESUtils;
import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.LogUtil;
import com.calbedex.utils.UrlAddress;

public class RequestConfig {
	private static final String TAG = "RequestConfig";

	/*** 是否是使用缓存的cdn地址切换的，false的话就是从网络上拉取的新配置 ***/
	public static boolean isCacheSwith = false;

	/** 更新cdn地址(网络获取) */
	public static boolean switchCDNByNetwork(final Context context) {
		boolean isUpdate = false;

		// 判断是否有新的服务器地址,如果有，就更新，没有，就不更新
		if (ContextUtil.isServerReachable(context)) { // 网络可用

			if (isCacheSwith) {
				return false;
			}

			HttpClientHelper.ResponseResultObject responseResultObject = HttpClientHelper._requestCDNData(
					SDKConfig.getCommonCheckUrl(), "GET", null);

			if (responseResultObject.responseState == HttpClientHelper.ResponseWrapper.OK) {// 防止服务器异常

				// 有新服务器地址就更新
				String addressStr = responseResultObject.jsonStr;

				// Records of 10 characters or fewer are ignored, since the first 10 hold the
				// cipher type and key that decryttAddress strips off.
				if (!TextUtils.isEmpty(addressStr) && addressStr.length() > 10) {

					String jsonString = decryttAddress(addressStr);

					UrlAddress address = UrlAddress.parseJson(jsonString);
					if (address != null) {

						// 更改本地exp时间
						long address_exp = System.currentTimeMillis() + address.exp * 1000;
						PreferenceManager.getDefaultSharedPreferences(context).edit()
								.putLong("address_exp", address_exp).commit();

						// 保存更改后的地址
						PreferenceManager.getDefaultSharedPreferences(context).edit()
								.putString("address_string", addressStr).commit();

						if (SDKConfig.DGC_SERVER_URL.equals(address.action_sat)) {

							if (SDKConfig.DEBUG_VERSION) {
								Log.d(TAG, "already the latest");
							}
						} else {
							SDKConfig.DGC_SERVER_URL = address.action_sat;

							isCacheSwith = false;

							LogUtil.i(SDKConfig.TAG, "switch cdn by network");
							isUpdate = true;
						}
					}
				}

			}
		}

		return isUpdate;
	}

	/** 更新cdn地址（获取跟本地缓存获取） */
	public static boolean switchCDNByCache(Context context) {
		boolean isUpdate = false;

		// 判断地址是否超时,如果已过期了，则不用更新本地地址，否则，更新本地地址
		long address_exp = System.currentTimeMillis();
		address_exp = PreferenceManager.getDefaultSharedPreferences(context).getLong(
				"address_exp", 0);
		// A missing expiry reads as 0, which is always in the past, so nothing is switched before
		// the network path has stored a record.
		if (System.currentTimeMillis() < address_exp) {
			if (SDKConfig.DEBUG_VERSION) {
				Log.d(TAG, "not expire");
			}
			// 不过期，更改本地url地址
			String encrytedString = PreferenceManager.getDefaultSharedPreferences(context)
					.getString("address_string", "");

			String jsonString = decryttAddress(encrytedString);
			UrlAddress address = UrlAddress.parseJson(jsonString);
			if (address != null) {

				if (SDKConfig.DGC_SERVER_URL.equals(address.action_sat)) {
					LogUtil.d(TAG, "already the latest");
				} else {

					// 更改服务器地址
					SDKConfig.DGC_SERVER_URL = address.action_sat;

					// 置为true后不再从网络拉取新配置
					isCacheSwith = true;

					LogUtil.i(SDKConfig.TAG, "switch cdn by cache");
					isUpdate = true;
				}
			}
		}

		return isUpdate;
	}

	/***
	 * 对保存的cdn地址进行解密
	 * 
	 * @param encrytString
	 * @return 解密后的地址
	 */
	private static String decryttAddress(String encrytString) {
		String encryptType = encrytString.substring(0, 2);
		String encryptKey = encrytString.substring(2, 10);
		String encryptedString = encrytString.substring(10);

		String jsonString = null;

		try {
			if (encryptType.equals("01")) {
				DESUtils cryptUtils = new DESUtils(encryptKey);
				jsonString = cryptUtils.decrypt(encryptedString);
			} else if (encryptType.equals("02")) {
				jsonString = AESUtils.decrypt(encryptKey, encryptedString);
			}
		} catch (Exception e) {
			if (SDKConfig.DEBUG_VERSION) {
				e.printStackTrace();
			}
		}

		return jsonString;
	}
}
