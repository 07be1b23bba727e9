/*
 * Declares WeChat login, user-info and sharing operations, plus the map keys and int codes that
 * describe messages. A message has an MSG_TYPE_ code (text, image, web page or app data) and a
 * TYPE_SHARE_ target (timeline or session), and its content goes into maps under the KEY_
 * constants. Outcomes come back through a ResultCallback.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;

import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录
 */
public interface WeixinInterface {
	public static final String KEY_DESC = "desc";
	public static final String KEY_THUMB = "thumb";
	public static final String KEY_TITLE = "title";
	// 文本内容
	public static final String KEY_MSG_TEXT = "text";
	// 网页链接
	public static final String KEY_MSG_WEB_URL = "web_url";
	// 图片url
	public static final String KEY_MSG_IMAGE_URL = "image_url";

	public static final String KEY_MSG_IMAGE_BYTE = "imageBYTE";
	// 消息类型
	public static final String KEY_MSG_TYPE = "msg_type";
	/**
	 * By name, KEY_MSG_TYPE pairs with the MSG_TYPE_ codes and KEY_SHARE_TYPE with the TYPE_SHARE_
	 * codes, so a web page for the timeline would be 3 under the first and 1 under the second.
	 */
	public static final String KEY_SHARE_TYPE = "share_type";

	public static final String KEY_INCLUDE_MSG = "is_include_msg";

	/**
	 * 分享朋友圈时，消息类型（文本，图片，网页，载具）
	 */
	// 文本
	public static final int MSG_TYPE_TEXT = 1;
	// 图片
	public static final int MSG_TYPE_IMAGE = 2;
	// 网页
	public static final int MSG_TYPE_WEB_URL = 3;
	// 载具
	public static final int MSG_TYPE_APP_DATA = 4;

	// 微信分享到朋友圈 TYPE_SHARE_TIMELINE
	// 微信分享到会话 TYPE_SHARE_SESSION
	public static final int TYPE_SHARE_TIMELINE = 1;
	/**
	 * TYPE_SHARE_TIMELINE and MSG_TYPE_TEXT are both 1, so a code only has meaning together with
	 * the key or parameter it is passed under.
	 */
	public static final int TYPE_SHARE_SESSION = 2;

	public void getWeixinShareCount(ResultCallback loginAccessTokenCallback);


	/**
	 * 获取微信login access token
	 * @param loginAccessTokenCallback
	 */
	public void getWeixinLoginAccessToken(ResultCallback loginAccessTokenCallback);
	
	public boolean isWeixinTimelineSupported();

	public boolean isWXAppInstalled();
	
	public void sendWXRedPackageMessage(int cost,int redPKType,ResultCallback iWxCallback);
	

	/**
	 * 获取微信userInfo userName displayName lang
	 * @param wxUserInfoCallback
	 */
	public void getWXUserInfo(ResultCallback wxUserInfoCallback);

	public void login(final Activity activity, final String accessToken,
			final ResultCallback callback);

	/**
	 * 通过本地缓存信息，微信登录
	 * 
	 * @param callback
	 */
	public void loginWithLocalRecord(ResultCallback callback);

	/**
	 * The four sendWeixinMessage overloads differ in how much is passed explicitly: a type code
	 * with extras, a share type with a description and params, a whole params map, or only the
	 * callback.
	 */
	public void sendWeixinMessage(int msgType, Map<String, Object> extras,
			ResultCallback shareCallback);

	public void sendWeixinMessage(int shareType, String desc,
			Map<String, Object> params, ResultCallback shareCallback);

	public void sendWeixinMessage(HashMap<String, Object> params, ResultCallback shareCallback);
	public void sendWeixinMessage(ResultCallback shareCallback);
}
