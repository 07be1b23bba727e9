// Stand-in for the Tencent MSDK plugin that the user plugin reaches by reflection for the QQ or
// WeChat user's info: the signed-in user of standin.SocialSignIn, or an error. Not part of the SDK.
package com.yyb.idreamsky.plugin;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import standin.SocialSignIn;

public class SdkPluginMSDK {

    public void queryMyInfo(ResultCallback callback) {
        String platform = SocialSignIn.user("qq") != null ? "qq" : "weixin";
        if (SocialSignIn.user(platform) == null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not signed in"));
            return;
        }
        Map<String, String> info = new HashMap<String, String>();
        info.put("platform", platform);
        info.put("openid", SocialSignIn.user(platform));
        callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, info));
    }
}
