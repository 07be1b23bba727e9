/*
 * Keeps one shared instance that answers whether login and payment are switched on, and asks the
 * server for those switches. requestChannelAccess sends the channel id and consumer key from
 * SessionConfig to account/channel_access. It hands the reply to a FuncConfigCallback built with
 * this instance. Until mFuncSwitch is set, every check returns true.
 */
package com.ixlavik.lingdo.lib.utils;

import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.plugin.ProguardObject;

import java.util.HashMap;

public final class FuncManager {
	private static FuncManager mInstance;

	FuncSwitch mFuncSwitch;

	/**
	 * Zero-length array used only as the monitor that guards lazy creation in getInstance.
	 */
	static byte[] mLock = new byte[0];

	private FuncManager() {

	}

	public static FuncManager getInstance() {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = new FuncManager();
			}
		}
		return mInstance;
	}

	public final boolean isLoginEnabled() {
		// Only an explicit 0 disables; the -1 default or any other value counts as enabled, e.g.
		// login_access 1 or -1 both return true.
		return mFuncSwitch == null || mFuncSwitch.login_access != 0;
	}

	public final boolean isPayEnabled() {
		return mFuncSwitch == null || mFuncSwitch.pay_access != 0;
	}

	@SuppressWarnings("unused")
	private boolean isUmcReportEnabled() {
		return mFuncSwitch == null || mFuncSwitch.umc_report != 0;
	}

	private boolean isUmcReportAllowed() {
		return mFuncSwitch == null || mFuncSwitch.umc_report != 0; // 1 : 允许上报；0 : 不允许上报
	}

	public final void requestChannelAccess() {
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("channel_id", SessionConfig.getInstance().getChannelId() );
		params.put("game_key", SessionConfig.getInstance().getConsumerKey() );
		RequestClient.request("GET", "account/channel_access", params, 256, null, new FuncConfigCallback(this));
	}

	public static class FuncSwitch extends ProguardObject {
		public int login_access = -1;
		public int pay_access = -1;
		public int umc_report = -1;
		public int umc_grant = -1;
	}
}
