/*
 * Checks a report's parameter map locally before sending. Each public check names the keys the
 * event needs, and check stops at the first key that is missing or empty, putting its name into
 * errorMsg. Report events need consumerkey plus at least one of action_id and event_path.
 */
package com.calbedex.track;

import android.text.TextUtils;

import java.util.Map;

/** 上报前的本地参数检查：缺少必填字段的事件不发送 */
class CheckParamUtil {

	static class CheckResult {
		/**
		 * Starts as true, so a map with every key present yields success with errorMsg left null.
		 */
		boolean result = true;
		String errorMsg;
	}

	static CheckResult checkRegisterParams(Map<String, Object> map) {
		return check(map, "pid", "consumerkey");
	}

	static CheckResult checkSessionStartParams(Map<String, Object> map) {
		return check(map, "pid", "consumerkey");
	}

	static CheckResult checkSessionEndParams(Map<String, Object> map) {
		return check(map, "pid", "consumerkey", "onlinetime");
	}

	static CheckResult checkConsumeParams(Map<String, Object> map) {
		return check(map, "pid", "consumerkey");
	}

	static CheckResult checkRechargeParams(Map<String, Object> map) {
		return check(map, "pid", "consumerkey");
	}

	/** 通用事件需要 action_id 或 event_path */
	static CheckResult checkReportParams(Map<String, Object> map) {
		CheckResult cr = check(map, "consumerkey");
		// Only tested once consumerkey has passed, so errorMsg always names the first failure. For
		// example, {consumerkey:"k", event_path:"a"} passes.
		if (cr.result && isEmpty(map, "action_id") && isEmpty(map, "event_path")) {
			cr.result = false;
			cr.errorMsg = "action_id or event_path is empty";
		}
		return cr;
	}

	private static CheckResult check(Map<String, Object> map, String... keys) {
		CheckResult cr = new CheckResult();
		for (String key : keys) {
			if (isEmpty(map, key)) {
				cr.result = false;
				cr.errorMsg = key + " is empty";
				break;
			}
		}
		return cr;
	}

	private static boolean isEmpty(Map<String, Object> map, String key) {
		Object value = map.get(key);
		// Non-strings are judged by toString, so an Integer 0 ("0") counts as present.
		return value == null || TextUtils.isEmpty(value.toString());
	}
}
