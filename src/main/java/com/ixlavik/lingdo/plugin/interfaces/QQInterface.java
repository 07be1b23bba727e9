/*
 * Declares QQ login and sharing operations, together with the string keys and int share types used
 * to fill their parameter maps. Login can start from an access token, from locally cached data, or
 * from a code turned into a token through getSnsToken. Results and user info come back through a
 * ResultCallback, and sharing takes a HashMap built with the KEY_ constants.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;

/**
 * qq登录
 */
public interface QQInterface {

	/** 授权登录 */
	public static final String KEY_MSG_TYPE = "msg_type";
	/**
	 * These share keys sit beside KEY_MSG_TYPE as string constants, so a params map for
	 * sendQQShareMessage can be filled without retyping literal key text.
	 */
	public static final String KEY_SHARE_TO = "share_to";
	public static final String KEY_TARGETURL = "targetUrl";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_IMGURL = "imgUrl";
	/**
	 * The map key is this constant's value exactly as written, so share maps should be built with
	 * the constant rather than a typed literal.
	 */
	public static final String KEY_IMAGE_LACAL_PATH = "iamgeLocalPath";
	public static final String KEY_APPNAME = "appName";
	// qq授权，游戏区服id
	public static final String KEY_GAME_PLAER_ID = "game_player_id";

	/** 游戏邀请朋友 */
	// 朋友圈-游戏邀请朋友-消息内容
	public static final String KEY_TEMPLET_IDENTIFIER = "templetIdentifier";

	/** 分享好友 */
	// 图文分享
	public static final int SHARE_TYPE_DEFAULT = 1;
	// 纯图片分享
	public static final int SHARE_TYPE_IMAGE = 5;
	// 游戏邀请朋友
	public static final int SHARE_TYPE_TEMPLET = 6;

	/**
	 * QQ登录，获取userInfo userName displayName
	 * @param activity 
	 * @param accessToken
	 * @param loginResultCallback
	 */
	public void login(final Activity activity, final String accessToken,
			final ResultCallback loginResultCallback);

	/**
	 * QQ登录，通过本地缓存信息登录，userInfo userName displayName
	 * @param loginResultCallback
	 */
	public void loginWithLocalRecord(final ResultCallback loginResultCallback);
	
	/**
	 * 获取qq用户信息
	 */
	public void getQQUserInfo(ResultCallback userInfoCallback);

	public boolean isQQAppInstall(final Context context);

	public void sendQQShareMessage(final Activity activity,
			HashMap<String, Object> params);
	/**
	 * This overload adds a ResultCallback so the caller learns the share outcome; the two-argument
	 * form returns nothing and takes no callback.
	 */
	public void sendQQShareMessage(final Activity activity,
			HashMap<String, Object> params,ResultCallback shareCallBack);
	/**
	 * 通过code获取qq sns token
	 * 
	 * @param activity
	 * @param code
	 * @param logCallback
	 */
	public void getSnsToken(final Activity activity, final String code,
			final ResultCallback logCallback);
};
