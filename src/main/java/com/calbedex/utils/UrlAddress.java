/*
 * Parses a JSON reply whose "result" object holds "action_sat" and "exp". It returns null if
 * parsing fails, action_sat is empty or does not start with "http", or exp is not positive.
 */
package com.calbedex.utils;

import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.config.SDKConfig;

import org.json.JSONObject;

public class UrlAddress {

	public String action_sat;
	public int exp;
	
	public static UrlAddress parseJson(String content){
		try {
			JSONObject jsonObject=new JSONObject(content);
			JSONObject result = jsonObject.getJSONObject("result");
			UrlAddress ua=new UrlAddress();
			ua.action_sat=result.getString("action_sat");
			ua.exp=result.getInt("exp");
			if(TextUtils.isEmpty(ua.action_sat)||(ua.exp<=0))
				return null;
			if(ua.action_sat.startsWith("http")==false){
				Log.d("","invalid address");
				return null;
			}
			return ua;
		} catch (Exception e) {
			if(SDKConfig.DEBUG_VERSION){
				e.printStackTrace();
			}
		}
		return null;
	}
}
