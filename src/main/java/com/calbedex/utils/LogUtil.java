/*
 * Wraps android.util.Log and a file log. Every method checks SDKConfig.DEBUG_VERSION at each call,
 * so changing the flag takes effect on the next log line.
 */
package com.calbedex.utils;

import android.util.Log;

import com.calbedex.track.config.SDKConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** 日志工具：只在调试版本(SDKConfig.DEBUG_VERSION)输出 */
public class LogUtil {

	private LogUtil() {
	}

	public static void d(String tag, String msg) {
		if (SDKConfig.DEBUG_VERSION) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (SDKConfig.DEBUG_VERSION) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (SDKConfig.DEBUG_VERSION) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (SDKConfig.DEBUG_VERSION) {
			Log.e(tag, msg, tr);
		}
	}

	/** 调试版本把一行日志追加到 sdcard 的统计目录 */
	public static void writeLogToFile(String line) {
		if (!SDKConfig.DEBUG_VERSION) {
			return;
		}
		FileWriter writer = null;
		try {
			// Appends to log.txt in the directory formed by joining SDCARD_ROOT_DIR and
			// SDCARD_TRACK_DIR. That directory is not created here; if it is missing, the
			// IOException is swallowed and the line is lost.
			writer = new FileWriter(new File(SDKConfig.SDCARD_ROOT_DIR + SDKConfig.SDCARD_TRACK_DIR, "log.txt"), true);
			writer.write(line + "\n");
		} catch (IOException e) {
		} finally {
			// Closed in finally, so a failed write still releases the file.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
