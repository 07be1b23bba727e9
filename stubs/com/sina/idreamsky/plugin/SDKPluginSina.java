// Stand-in for the Sina Weibo sign-in SDK's plugin that the user plugin reaches by reflection: its
// login view answers the path and platform of the device's user (standin.SocialSignIn). Not part of
// the SDK.
package com.sina.idreamsky.plugin;

import android.app.Activity;
import android.content.Intent;

import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.Map;

import standin.SocialSignIn;

public class SDKPluginSina {

    public void init(Activity activity, Map<String, Object> params) {
    }

    public void showLoginView(Activity activity, ResultCallback callback) {
        SocialSignIn.signIn("sina", callback);
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }
}
