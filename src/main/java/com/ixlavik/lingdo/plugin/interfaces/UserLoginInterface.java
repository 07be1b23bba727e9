package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user plugin without UI ("noui"): logins, registration, social logins and the account
 * server's API, reached as (UserLoginInterface) PluginManager.getInstance(null).getPlugin("noui").
 */
public interface UserLoginInterface extends PluginInterface {

	/** Logs in again the way the player last did (guest, weixin or qq). */
	public void autoLogin(ResultCallback callback);

	public void get(String action, HashMap<String, Object> params, ResultCallback callback);

	/** "login", "register", or any other API action of the account server. */
	public void post(String action, HashMap<String, Object> params, ResultCallback callback);

	/** The user names of the stored accounts, or null when there are none. */
	public ArrayList<String> getAccountList();

	/** platform: 9 QQ, 10 WeChat, 11 Sina. */
	public void socialLogin(Activity activity, int platform, HashMap<String, Object> params,
			ResultCallback callback);

	public void socialInit(Activity activity, HashMap<String, Object> params);

	public void getQQWXUserInfo(ResultCallback callback);

	public void onCreate(Activity activity);

	public void onRestart(Context context);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onNewIntent(Intent intent);

	public void socialLogout(Context context, ResultCallback callback);

	/** The picture captcha, as a Bitmap. */
	public void getVerifyCode(ResultCallback callback);

	public void ledouNoUiAccountLogout(ResultCallback callback);

	public Object getExtendValue(String key);

	public void checkGameUid(String uid, ResultCallback callback);
}
