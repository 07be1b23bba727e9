/*
 * Persists the process id, session id, start time and last-seen time of the current session in a
 * private SharedPreferences file so they can be read back later, for instance on a following
 * launch. A single shared instance is created from the first Context passed in. saveStartTimeData
 * opens a record, saveData refreshes its submit time, getData reads it back and clearData wipes
 * it. Every access method is synchronized and writes with commit, so values are on disk when the
 * call returns.
 */
package com.calbedex.track;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedex.utils.LogUtil;

class LastBriskInfoRecorder {

	private static final String SHAREDPREFERENCES_NAME = "LastBriskInfoRecorder";
	private static final String SHAREDPREFERENCES_KEY_PID = "key_pid";
	private static final String SHAREDPREFERENCES_KEY_START_TIME = "key_start_time";
	private static final String SHAREDPREFERENCES_KEY_SUBMIT_TIME = "key_submit_time";
	private static final String SHAREDPREFERENCES_KEY_SESSION_ID = "key_session_id";
	private static final String TAG = "LastBriskInfoRecorder";

	private static LastBriskInfoRecorder instance;

	private SharedPreferences sharedPreferences;
	private Context mContext;

	public static synchronized LastBriskInfoRecorder getInstance(Context context) {

		if (instance == null) {
			instance = new LastBriskInfoRecorder(context);
		}
		return instance;
	}

	/**
	 * Only returns a usable instance after getInstance(Context) has run once.
	 */
	public static synchronized LastBriskInfoRecorder getInstance() {
		return getInstance(null);
	}

	private LastBriskInfoRecorder(Context context) {
		mContext = context;
		sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * *重置startTime，同时submitTime重置为当前时间+30秒
	 */
	synchronized void saveStartTimeData(String pid, String sessionId) {
		// 将关键数据存入sharedPreferences
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHAREDPREFERENCES_KEY_PID, pid);
		editor.putString(SHAREDPREFERENCES_KEY_SESSION_ID, sessionId);

		long time = System.currentTimeMillis();
		editor.putLong(SHAREDPREFERENCES_KEY_START_TIME, time);
		// The submit time starts 30 000 ms after the start time, e.g. a start of 1 000 000 gives a
		// submit time of 1 030 000.
		editor.putLong(SHAREDPREFERENCES_KEY_SUBMIT_TIME, time + 30 * 1000);

		editor.commit();
	}

	synchronized void saveData() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(SHAREDPREFERENCES_KEY_SUBMIT_TIME, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Returns null unless all four keys are present and the stored pid parses as an integer, so a
	 * partial or cleared record never yields a bean; -1 serves as the missing marker for both
	 * times.
	 */
	synchronized LastBriskInfoBean getData() {
		// 读入最后一次启动信息
		LastBriskInfoBean info = null;
		String pid = sharedPreferences.getString(SHAREDPREFERENCES_KEY_PID, null);
		if (pid == null) {
			return null;
		} else {
			info = new LastBriskInfoBean();
		}

		String sessionId = sharedPreferences.getString(SHAREDPREFERENCES_KEY_SESSION_ID, null);
		if (sessionId == null) {
			LogUtil.d(TAG, "sessionId 不存在");
			return null;
		}

		long startTime = sharedPreferences.getLong(SHAREDPREFERENCES_KEY_START_TIME, -1);
		if (startTime == -1) {
			LogUtil.e(TAG, "startTime 不存在");
			return null;
		}

		long submitTime = sharedPreferences.getLong(SHAREDPREFERENCES_KEY_SUBMIT_TIME, -1);
		if (submitTime == -1) {
			LogUtil.e(TAG, "submitTime 不存在");
			return null;
		}

		try {
			info.pid = Integer.valueOf(pid);
		} catch (Exception e) {
			LogUtil.e(TAG, "pid 格式错误", e);
			return null;
		}

		info.sessionId = sessionId;
		info.submitTime = submitTime;
		info.startTime = startTime;
		return info;
	}

	synchronized void clearData() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	class LastBriskInfoBean {
		public int pid;
		public String sessionId;
		public long submitTime;// 时间格式为System.currentTimeMillis
		public long startTime;// 时间格式为System.currentTimeMillis
	}
}
