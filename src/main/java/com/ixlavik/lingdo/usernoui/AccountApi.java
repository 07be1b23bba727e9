/*
 * Static wrappers that send account requests through RequestClient. Each call passes an HTTP
 * method, a path, an optional parameter map, an integer flag value and an optional response class
 * such as PlayerGroup, GradeInfo, SocialLoginId or PrivacyInfo. The outcome goes to the caller's
 * ResponseCallback.
 */
package com.ixlavik.lingdo.usernoui;

import android.text.TextUtils;

import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.usernoui.bean.PlayerGroup;
import com.ixlavik.lingdo.usernoui.bean.PrivacyInfo;
import com.ixlavik.lingdo.manager.bean.SocialLoginId;

import java.util.HashMap;

public final class AccountApi {

	private static void getPlayerPaymentGroup(ResponseCallback callback) {
		RequestClient.request("GET", "/get_player_payment_group", null, 4353, PlayerGroup.class,
				callback);
	}

	/** 获取验证码 */
	private static void getVerifyCode(String phone, String type,
			ResponseCallback callback) {
		// The phone number and code type go in a raw HashMap, and null is passed in place of a
		// response class.
		HashMap localHashMap = new HashMap();
		localHashMap.put("phone", phone);
		localHashMap.put("type", type);
		RequestClient.request("GET", "accounts/getCode", localHashMap, 256, null, callback);
	}

	/** 获得用户创建的游戏数据 */
	public static void getPlayerGrade(ResponseCallback callback) {
		RequestClient.request("GET", "game/v2/get_player_grade", null, 257,
				UserLoginPlugin.GradeInfo.class, callback);
	}

	/**
	 * 获取 open id 与 session id
	 * 
	 * @param playerId
	 * @param extraInfo
	 */
	public static void getOpenIdSession(String playerId, String extraInfo,
			ResponseCallback callback) {
		HashMap localHashMap = new HashMap();
		localHashMap.put("player_id", playerId);
		// extraInfo is added only when it is non-null and non-empty, while sign_version is always
		// sent as "0".
		if (!TextUtils.isEmpty(extraInfo))
			localHashMap.put("extraInfo", extraInfo);
		localHashMap.put("sign_version", "0");
		RequestClient.request("POST", "account/openid_sessionid", localHashMap, 4353,
				SocialLoginId.class, callback);
	}

	/**
	 * 获取隐私信息
	 */
	public static void getPrivacyInfo(ResponseCallback callback) {
		// The POST is sent with no parameter map and only the flag value 4353.
		RequestClient.request("POST", "accounts/getPrivacy", null, 4353, PrivacyInfo.class,
				callback);
	}
}
