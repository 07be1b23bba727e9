/*
 * Holds global SDK settings: the current mode, the server base URL, the address-check URL and the
 * debug flag. Loading the class creates the storage directories under external storage. At
 * start-up, checkConfigIgnoreServer or checkConfig picks a mode and debug flag, using either
 * defaults or values from an encrypted config file on external storage. initDebugConfig then
 * applies the mode, tries the cached server address and registers a listener that refreshes the
 * address from the network.
 */
package com.calbedex.track.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.utils.ContextUtil;
import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.UDIDUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SDKConfig {

	public static final String TAG = "DsTrackstat";

	public static boolean DEBUG_VERSION = false;

	// 环境变量
	private static final int DEBUG_MODE = 3;
	private static final int TEST_MODE = 4;
	private static final int SANDBOX_MODE = 2;
	public static final int OFFICIAL_MODE = 1;

	public static int CURRENT_MODE = OFFICIAL_MODE;

	public static String DGC_SERVER_URL = "http://stat.tracker.example/";
	public static final String SDCARD_TRACK_DIR = "/v2";
	public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/.skynet";

	public static String CDN__CHECK_URL = "http://dl.tracker.example/sdk/action-sat-domain.dat";

	static {

		// stat 数据新建文件夹
		File rootDir = new File(SDKConfig.SDCARD_ROOT_DIR);
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}

		File trackSatDir = new File(rootDir, SDKConfig.SDCARD_TRACK_DIR);
		if (!trackSatDir.exists()) {
			trackSatDir.mkdirs();
		}

	}

	/**
	 * -1 stands for no choice and maps to the official mode. Debug and test modes point at the
	 * development host, while sandbox, official and any other value keep the current URL.
	 */
	private static void initMode(int mode) {
		if (mode == -1)
			mode = OFFICIAL_MODE;
		switch (mode) {
		case DEBUG_MODE:
		case TEST_MODE:
			// 调试阶段
			DGC_SERVER_URL = "http://dev1.stat.devhost.example/";

			break;
		case SANDBOX_MODE:
		case OFFICIAL_MODE:
			// 正式地址即 DGC_SERVER_URL 的默认值；游戏在 initApi 之前设置的地址保持不变
			break;
		default:
			break;
		}

		SDKConfig.CURRENT_MODE = mode;
	}

	public static void checkConfigIgnoreServer(Context context) {
		File localFile = new File(SDKConfig.SDCARD_ROOT_DIR + SDCARD_TRACK_DIR, "config.data");

		if (localFile.exists()) {
			checkConfig(context);
		} else {
			initDebugConfig(context, -1, false);
		}
	}

	public static void checkConfig(Context context) {
		File sdcardFile = new File(SDKConfig.SDCARD_ROOT_DIR + SDCARD_TRACK_DIR, "config.data");
		BufferedReader bufferedReader = null;
		StringBuilder ser = new StringBuilder();

		String sdcardConfigStr = null;

		try {
			// Lines are concatenated without separators and the result is DES-decrypted with the
			// device UDID as key. Any read or decrypt failure is swallowed, leaving
			// sdcardConfigStr null.
			bufferedReader = new BufferedReader(new FileReader(sdcardFile));
			String tempStr;
			while ((tempStr = bufferedReader.readLine()) != null) {
				ser.append(tempStr);
			}

			String result = ser.toString();

			if (!TextUtils.isEmpty(result)) {

				com.calbedex.utils.DESUtils desUtils = new com.calbedex.utils.DESUtils(UDIDUtil
						.getUdid(context));
				sdcardConfigStr = desUtils.decrypt(result);
			}

		} catch (Exception e) {
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
		}

		boolean isInstall = ContextUtil.isApplicationInstalled(context, new StringBuilder().append("co").append("m.sk").append("yne")
				.append("t.con").append("fig").toString());

		String md5 = ContextUtil.md5Sign(context,
				new StringBuilder().append("co").append("m.sk").append("yne").append("t.con").append("fig").toString());
		ser = new StringBuilder();

		// The file's settings are applied only when a specific package is installed, its
		// ContextUtil.md5Sign digest equals a fixed value and the file decrypted to non-empty
		// text; otherwise defaults apply.
		if (isInstall && !TextUtils.isEmpty(sdcardConfigStr) && !TextUtils.isEmpty(md5)
				&& md5.toLowerCase().equals(ser.append("952f6e9586887").append("fcd3cb1ed7f2").append("4eb919e").toString())
				&& sdcardFile.exists()) {
			InitConfig initConfig = new InitConfig(sdcardConfigStr);
			initDebugConfig(context, initConfig.pf, initConfig.debug);
		} else {
			initDebugConfig(context, -1, false);
		}
	}

	public static String getCommonCheckUrl() {
		return CDN__CHECK_URL;
	}

	private static void initDebugConfig(final Context context, int mode, boolean open) {
		Log.i(SDKConfig.TAG, "initDebugConfig=" + mode + ", openLog=" + open);

		SDKConfig.initMode(mode);

		// 根据缓存切换cdn
		RequestConfig.switchCDNByCache(context);

		HttpClientHelper.setSwitchRequestUrlListener(new HttpClientHelper.SwitchRequestUrlListener() {
			// 监听请求事件 去网络切换cdn地址
			@Override
			public void switchRequestUrlEvent() {
				RequestConfig.switchCDNByNetwork(context);
			}
		});

		// DEBUG_VERSION is set last, so debug logging during the cache switch above still follows
		// the previous flag.
		DEBUG_VERSION = open;
	}

}
