/*
 * Parses a JSON string into pf and debug. Malformed JSON is swallowed and leaves the defaults -1
 * and false.
 */
package com.calbedex.track.config;

import org.json.JSONObject;

/** 本地配置文件 config.data 解密后的内容，如 {"pf":3,"debug":true}；pf 缺省为 -1 */
public class InitConfig {

	public int pf = -1;
	public boolean debug;

	public InitConfig(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			// Missing keys also fall back to the defaults.
			pf = jo.optInt("pf", -1);
			debug = jo.optBoolean("debug", false);
		} catch (Exception e) {
		}
	}
}
