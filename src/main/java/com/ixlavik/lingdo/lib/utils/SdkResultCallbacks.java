/*
 * Turns SDK outcomes into PluginResult objects and passes each to the given ResultCallback. The
 * outcomes cover init, login, account switching, logout, payment, exit, platform entry and channel
 * callbacks. Every method does nothing when the callback is null. Each outcome maps to one fixed
 * status, and several failures report CANCEL rather than ERROR, so receivers must read the status,
 * not rely on which method sent it.
 */
package com.ixlavik.lingdo.lib.utils;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;

public class SdkResultCallbacks {
	//init
	public void initLedouSdkSuccess(ResultCallback callback) {
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}

	public void initLedouSdkError(ResultCallback callback) {
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
	}

	//login
	public void loginLedouSdkSuccess(ResultCallback callback, HashMap<String, String> map) {
		if (callback != null) {
			// Login success sends OK together with the caller's map of login data.
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, map));
		}
	}

	public void loginLedouSdkError(ResultCallback callback, String msg) {
		if (callback != null) {
			if (msg == null) {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			} else {
				// With a message, the error text travels in the result; a null message sends a
				// bare ERROR.
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, msg));
			}
		}
	}

	public void loginLedouSdkCancle(ResultCallback callback) {
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}

	//switch
	public void switchLedouSdkSuccess(ResultCallback callback, HashMap<String, String> map) {
		if (callback != null) {
			// A successful switch reports SHIFT with the map, which sets it apart from a login's
			// OK.
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.SHIFT, map));
		}
	}

	public void switchLedouSdkError(ResultCallback callback, String msg) {
		if (callback != null) {
			if (msg == null) {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			} else {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, msg));
			}
		}
	}

	public void switchLedouSdkCancle(ResultCallback callback) {
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}

	//logout
	public void logoutLedouSdk(ResultCallback callback) {
		if (callback != null) {
			// Logout reports WAIT rather than OK.
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.WAIT));
		}
	}

	public void logoutLedouSdkError(ResultCallback callback) {
		if (callback != null) {
			// Logout failure reports CANCEL, the same status as a cancelled login.
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}
	
	//pay
	public void payLedouSdkSuccess(ResultCallback resultCallback) {
		if (resultCallback != null) {
			resultCallback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}

	public void payLedouSdkError(ResultCallback resultCallback) {
		if (resultCallback != null) {
			// Payment failure and payment cancel both send CANCEL, so the receiver cannot tell
			// them apart by status.
			resultCallback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}

	public void payLedouSdkCancel(ResultCallback resultCallback) {
		if (resultCallback != null) {
			resultCallback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}

	//exit
	public void exitLedouSdkNoConfirmDialog(ResultCallback callback){
		if (callback != null) {
			// Exit without a confirm dialog reports CANCEL, while a direct exit reports OK.
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}

	public void exitLedouSdkDirect(ResultCallback callback){
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}

	//enterPlatform
	public void enterPlatformLedouSdkSuccess(ResultCallback callback){
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}

	public void enterPlatformLedouSdkError( ResultCallback callback){
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
	}

	//callback
	public void channelCallBackSucces(ResultCallback callback){
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}

	public void channelCallBackError(ResultCallback callback){
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
	}

	/**
	 * This overload forwards a caller-built PluginResult unchanged, so any status or payload can
	 * pass through.
	 */
	public void channelCallBackError(ResultCallback callback, PluginResult pluginResult){
		if (callback != null) {
			callback.onHandlePluginResult(pluginResult);
		}
	}

}
